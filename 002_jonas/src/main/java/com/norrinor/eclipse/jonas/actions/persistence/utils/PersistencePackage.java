package com.norrinor.eclipse.jonas.actions.persistence.utils;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;

public class PersistencePackage {
	/**
	 * Explore the different persistence files to search the package
	 * @param resource java elements to explore
	 */
	public static String getPersistencePackage(IJavaElement[] resource) throws JavaModelException{
		int i=0;
		String packagePersistence = null;
		// Every element is checked, so the last match wins; null is returned when no element lies
		// in a folder named persistence.
		while (i<resource.length) {
			IJavaElement ele = resource[i];
			//the pakage must be called 'persistence'
			if ("persistence".equals(ele.getCorrespondingResource().getLocation().lastSegment())&&
				(!"".equals(ele.getElementName()))){
				// Drops the last dotted segment of the name: "com.app.persistence" gives
				// "com.app", and a top-level "persistence" gives the default package "".
				packagePersistence = ele.getElementName().substring(0,Math.max(0,ele.getElementName().lastIndexOf(".")));
			}
			i++;
		}
		return packagePersistence;
	}

}
