/*
 * Stand-in for the Eclipse host: a wizard that the workbench opens, such as a new wizard.
 */
package org.eclipse.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;

public interface IWorkbenchWizard extends IWizard {

	void init(IWorkbench workbench, IStructuredSelection selection);
}
