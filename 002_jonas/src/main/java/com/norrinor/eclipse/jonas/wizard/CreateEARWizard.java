package com.norrinor.eclipse.jonas.wizard;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Wizard that builds an EAR file in a Jonas project by generating
 * an application.xml and an Ant build file and running it.
 */
public class CreateEARWizard extends Wizard implements IWorkbenchWizard {
    private CreateEARWizardPage EarPage;
    private IStructuredSelection selection; 
    private IProject proj;

    
    public CreateEARWizard() {
    	this.setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        this.setWindowTitle(JonasLauncherPlugin.getResourceString("Create EAR"));
    }
    
//  create the pages in this wizard
    public void addPages() {
    	EarPage = new CreateEARWizardPage("EARWizardPage1");
    	EarPage.setTitle("Create EAR");
    	EarPage.setDescription("create an EAR file in a Jonas project");
    	EarPage.setProj(proj);
        addPage(EarPage);
    }

    /*
     * Takes the target project from the first element of the selection.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;        
        Object o = selection.getFirstElement();

        // Only the first selected element counts: a file or folder gives its project, and so does
        // an element that adapts to a resource, such as a Java project; any other type leaves proj
        // unset.
        if (o instanceof JonasProject) {
            proj = ((JonasProject) o).getProject();
        }
        else if (o instanceof IProject) {
        	proj = (IProject)o;
        }
        else if (o instanceof String) {
        	// the selection holds a project name, so look the project up
        	proj = ResourcesPlugin.getWorkspace().getRoot().getProject((String)o);
        }
        else if (o instanceof IResource) {
        	proj = ((IResource)o).getProject();
        }
        else if (o instanceof IAdaptable) {
        	IResource resource = ((IAdaptable)o).getAdapter(IResource.class);
        	if (resource != null) proj = resource.getProject();
        }
    }

    @Override
    public boolean performFinish() {
        File appXmlFile = null;
        File buildXmlFile = null;
        
        try {
            String appxml = EarPage.getAppXml();
            appXmlFile = saveStringToTempfile("app.xml", appxml);

            // The build file points at the application.xml by its temp path, so app.xml has to be
            // written first.
            String bldxml = EarPage.getBldXml(appXmlFile.toString());
            buildXmlFile = saveStringToTempfile("bld.xml", bldxml);
            
AntRunner antrunner = new AntRunner();
antrunner.setBuildFileLocation(buildXmlFile.toString());
antrunner.run();
try {
	// The EAR is written outside the workspace API, so a deep refresh is needed before it shows in
	// the project.
	proj.refreshLocal(IResource.DEPTH_INFINITE, null);
} catch (CoreException e1) {
}

        } catch (Exception e) {
            MessageDialog.openInformation(null, "Error", "exception occurred " + e);
            JonasLauncherPlugin.log("JOPE: exception in CreateEARWizard.performFinish " + e);
        }
        
        // Runs whether or not an exception was caught, so temp files never outlive the wizard;
        // null means the failure came before that file was created.
        if (appXmlFile != null) appXmlFile.delete();
        if (buildXmlFile != null) buildXmlFile.delete();
        // Returning true closes the wizard even after an error, which has already been reported in
        // a dialog and the log.
        return true;
    }

    
    private File saveStringToTempfile(String filename, String content) throws IOException {
        // The name is only the prefix and the suffix is empty, so the file becomes something like
        // app.xml12345 with no extension.
        File f = File.createTempFile(filename, "");
        FileUtil.toTextFile(f, content); 
        return f;
    }
}
