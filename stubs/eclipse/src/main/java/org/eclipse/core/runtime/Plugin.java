/*
 * Stand-in for the Eclipse host: the base class of a plug-in's activator.
 */
package org.eclipse.core.runtime;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class Plugin implements BundleActivator {

	private Bundle bundle;

	@Override
	public void start(BundleContext context) throws Exception {
		bundle = context.getBundle();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

	public final Bundle getBundle() {
		return bundle;
	}

	public final IPath getStateLocation() {
		return Platform.getStateLocation(getBundle());
	}

	/** The log prints to the console. */
	public final ILog getLog() {
		return status -> {
			System.out.println("[" + status.getPlugin() + "] " + status.getMessage());
			if (status.getException() != null) {
				status.getException().printStackTrace(System.out);
			}
		};
	}
}
