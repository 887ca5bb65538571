/*
 * Collects the modules of an EAR on one wizard page and turns them into two XML texts: a J2EE 1.3
 * application.xml and an Ant build file whose ear target packs the chosen project files. Each Add
 * button checks that the named file exists in the project, appends it to an ordered module list,
 * and stores its type, URI and, for web apps, context root in a side map keyed by file name plus a
 * suffix. The page is complete only with an EAR name, at least one module and all four file-name
 * fields empty. setProj must run before any Add or getBldXml call, since both resolve names
 * against the project.
 */
package com.norrinor.eclipse.jonas.wizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateEARWizardPage extends WizardPage implements ModifyListener, SelectionListener  {

    private Text earText, displaynameText, descriptionText, contentsText;
    private Text ejbText, ejbUriText;
    private Text warText, webUriText, ctxRootText;
    private Text clientText, clientUriText;
    private Text rarText, rarUriText;
    private Button addEjbButton, addWarButton, addClientJarButton, addRarButton;
 
    /**
     * Module file names in the order added; this order drives both the module elements and the
     * zipfileset entries. Duplicates are kept: adding a name twice lists it twice, but the second
     * add overwrites its map entries, so both copies share the last type and URI.
     */
    private ArrayList<String> EarContents = new ArrayList<>();
    /**
     * Per-module attributes keyed by file name plus type_kwd, uri_kwd or ctxRoot_kwd, for example
     * "lib/web.war_uri" mapping to "web.war".
     */
    private HashMap<String, String> EarContentsMisc = new HashMap<>();
    private final String type_kwd = "_type";
    private final String type_client = "client";
    private final String type_ejb = "ejb";
    private final String type_rar = "rar";
    private final String type_war = "war";
    private final String uri_kwd = "_uri";
    private final String ctxRoot_kwd = "_ctx";
    /**
     * Must be set before any Add button or getBldXml call, because fileExists and createBldXml
     * dereference it.
     */
    private IProject proj;
    
    public CreateEARWizardPage(String pagename) {
        super(pagename);
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent,SWT.NONE); 
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
  		/* global info */
      Composite earGroup = new Composite(composite, SWT.LEFT);
  		GridLayout layout = new GridLayout();
  		layout.numColumns = 2;
  		earGroup.setLayout(layout);
  		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
  		earGroup.setLayoutData(gd);

  		earText = addText(earGroup, "EAR file name");
      displaynameText = addText(earGroup, "display name:");
  		descriptionText = addText(earGroup, "description:");
      contentsText = addText(earGroup, "contents:");
      contentsText.setEditable(false);
      // Only the EAR name and the four file-name fields get this listener, because validatePage
      // reads just those texts; URI, display name and description edits never change completeness.
      earText.addModifyListener(this);   
      
      /* ejb info */
  		Group ejbGroup = createGroup(composite, "EJB");
  		ejbText = addText(ejbGroup, "JAR file name");
  		ejbText.addModifyListener(this);   
      ejbUriText = addText(ejbGroup, "ejb-uri:");
  		addEjbButton = addAddButton(ejbGroup);
  		addEjbButton.addSelectionListener(new SelectionAdapter() {
  			public void widgetSelected(SelectionEvent e) {
  				processAddEjbButton();
  			}
  		});
  		
  		/* war info */
  		Group warGroup = createGroup(composite, "web app");
  		warText = addText(warGroup, "WAR file name");
  		warText.addModifyListener(this);
      webUriText =  addText(warGroup, "web-uri:");    	
      ctxRootText =  addText(warGroup, "context-root:");    	
  		addWarButton = addAddButton(warGroup);
  		addWarButton.addSelectionListener(new SelectionAdapter() {
  			public void widgetSelected(SelectionEvent e) {
  				processAddWarButton();
  			}
  		});
  		
  		/* client jar */
  		Group clientGroup = createGroup(composite, "client jar");
  		clientText = addText(clientGroup, "JAR file name");  
  		clientText.addModifyListener(this);
      clientUriText = addText(clientGroup, "client-uri:");
  		addClientJarButton = addAddButton(clientGroup);
  		addClientJarButton.addSelectionListener(new SelectionAdapter() {
  			public void widgetSelected(SelectionEvent e) {
  				processAddClientJarButton();
  			}
  		});

  		/* connector jar */
  		Group rarGroup = createGroup(composite, "connector");
  		rarText = addText(rarGroup, "RAR file name");  
  		rarText.addModifyListener(this);
      rarUriText = addText(rarGroup, "rar-uri:");
  		addRarButton = addAddButton(rarGroup);
  		addRarButton.addSelectionListener(new SelectionAdapter() {
  			public void widgetSelected(SelectionEvent e) {
  				processAddRarButton();
  			}
  		});
  		
  		setMessage(null);
        setControl(composite);
        // EarContents is still empty here, so the page always starts incomplete.
        this.setPageComplete(validatePage());
    }
  	
    private Group createGroup(Composite parent, String title) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(title);
		g.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		g.setLayoutData(gd);
		return g;
	}
    
	private Text addText(Composite parent, String lblTitle) {
  		Label label = new Label(parent, SWT.RIGHT);
  		label.setText(lblTitle);
  		Text t = new Text(parent, SWT.BORDER);
  		GridData data = new GridData(GridData.FILL_HORIZONTAL);
  		t.setLayoutData(data);
  		return t;
  	}

  	private Button addAddButton(Composite parent) {
  		new Label(parent, SWT.NONE);  // blank cell so the button sits in the second column
  		Button b = new Button(parent, SWT.NONE);
  		b.setText("Add");
		b.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

  		return b;
    }
  	
    /**
     * Resolves the name relative to the project and tests the local file system; a missing file
     * shows a dialog and returns false, so the Add handler leaves its fields as typed.
     */
    private boolean fileExists(String s) {
        IFile f = proj.getFile(s);
        File ff = f.getLocation().toFile();
        boolean b = ff.exists();
        
        if (!b) {
        	MessageDialog.openInformation(null, "Error", "File does not exist in project: " + s);
        }
    	
        return b;
  	}
    
    
   final void processAddClientJarButton() {
       	String s = clientText.getText().trim();
       	// Blank names are skipped silently; the length test comes first so fileExists never
       	// reports an error for an empty field.
       	if (s.length()>0 && fileExists(s)) {
       		addToContents(s, type_client, clientUriText);
       		clientText.setText("");
       		// Clearing the name field matters: validatePage rejects the page while any file-name
       		// field holds text, so the re-validation just after can enable Finish.
       		clientUriText.setText("");
            this.setPageComplete(validatePage());
    	}
    }

   final void processAddEjbButton() {
       	String s = ejbText.getText().trim();
       	if (s.length()>0 && fileExists(s)) {
       		addToContents(s, type_ejb, ejbUriText);
       		ejbText.setText("");
       		ejbUriText.setText("");
            this.setPageComplete(validatePage());
       	}
    }

   final void processAddRarButton() {
    	String s = rarText.getText().trim();
    	if (s.length()>0 && fileExists(s)) {
    		addToContents(s, type_rar, rarUriText);
    		rarText.setText("");
    		rarUriText.setText("");
            this.setPageComplete(validatePage());
       	}
    }

   final void processAddWarButton() {
    	String s = warText.getText().trim();
    	if (s.length()>0 && fileExists(s)) {
    		addToContents(s, type_war, webUriText);
    		// Only web apps get a context root; an empty field stores "", which later becomes an
    		// empty context-root element.
    		EarContentsMisc.put(s+ctxRoot_kwd,ctxRootText.getText().trim());
    		warText.setText("");
    		webUriText.setText("");
    		ctxRootText.setText("");
            this.setPageComplete(validatePage());
     	}
    }

    /**
     * Appends the name to the read-only contents field as a comma-separated list, records it in
     * EarContents with its type, and takes the URI from the given field or, when blank, from the
     * last path segment of the file name.
     */
    private void addToContents(String fileName, String type, Text uri)  {
    	String contents = contentsText.getText();
    	
    	if (contents.length()>0) contents += ",";
    	contentsText.setText(contents + fileName);
    	
    	EarContents.add(fileName);
    	
    	EarContentsMisc.put(fileName+type_kwd,type);
    	
        String s = uri.getText().trim();
        // Example: "lib/web.war" with an empty URI field gives "web.war"; a typed URI is stored
        // unchanged.
        if (s.length()==0) s = basename(fileName);
    	EarContentsMisc.put(fileName+uri_kwd,s);
    }

    
    private String basename(String path) {
    	int i;
    	String name = path;
    	
    	// Only "/" counts as a separator, so "dir\a.jar" stays whole, and a name ending in "/"
    	// yields "".
    	if ((i = name.lastIndexOf("/")) >= 0)
    		name = name.substring(i+1);
    	
    	return name;
    }
    
    public void modifyText(ModifyEvent e) {
        // Any edit re-runs validation, so typing a file name without pressing Add disables Finish
        // until the field is added or cleared.
        this.setPageComplete(this.validatePage());

    }
    
    
    /**
     * Both selection callbacks are empty; each Add button uses its own SelectionAdapter instead.
     */
    public void widgetSelected(SelectionEvent e) {

    }

	public void widgetDefaultSelected(SelectionEvent e) {

	}
	
    public void setProj(IProject p) {
        proj = p;
        }
    
    
    private boolean validatePage()  {
        // The null check covers calls before createControl has built the fields, which count as
        // incomplete.
        if (earText != null
                && earText.getText().trim().length() > 0 
                && !EarContents.isEmpty()
                && ejbText.getText().trim().length() == 0
                && warText.getText().trim().length() == 0
                && clientText.getText().trim().length() == 0
                && rarText.getText().trim().length() == 0) {
             return true;
        }
        return false;
    }
    
    /**
     * @return
     *      the content of the application.xml for the EAR
     */
    public String getAppXml() {
        return createAppXml();
    }

    public String getBldXml(String appxmlLoc) {
        return createBldXml(appxmlLoc);
    }

    private String createAppXml() {
    	Date now = new Date();
        
        // Only the display name and description are escaped for "&" and "<"; module URIs and
        // context roots are inserted as entered.
        String appxml = (
                "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<!DOCTYPE application PUBLIC\n"
                + "'-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN'\n"
                + "'http://java.sun.com/dtd/application_1_3.dtd'>\n"
                + "<!-- generated by JOPE " + now + " -->\n"
                + "<application>\n"
                + "<display-name>" + displaynameText.getText().trim().replace("&", "&amp;").replace("<", "&lt;")+ "</display-name>\n"
                + "<description>" + descriptionText.getText().trim().replace("&", "&amp;").replace("<", "&lt;")+ "</description>\n"
                );

        for (int i=0; i<EarContents.size(); i++) {
            String ar = EarContents.get(i);
        	appxml += "<module>\n";
        	// addToContents stores a type for every listed name, so this lookup is non-null for
        	// every entry of EarContents.
        	String type = EarContentsMisc.get(ar+type_kwd);
        	String uri = EarContentsMisc.get(ar+uri_kwd);
 
            // Anything not war, ejb or client falls through to connector, which is how type_rar
            // modules are written.
            if (type.equals(type_war)) {
        	String ctxRoot = EarContentsMisc.get(ar+ctxRoot_kwd);
        	appxml +=
        	    	"<web>\n" +
        	    	"<web-uri>" + uri + "</web-uri>\n" + 
            		"<context-root>" + ctxRoot + "</context-root>\n" +
            		"</web>";
            }
        	else if (type.equals(type_ejb)) {
        	appxml += "<ejb>" + uri + "</ejb>";
            }
        	else if (type.equals(type_client)) {
        	appxml += "<java>" + uri + "</java>";
            } else
        	appxml += "<connector>" + uri + "</connector>";        	
            	
        	// The web, ejb, java and connector elements end without a newline, so each closes on
        	// the same line as its module end tag.
        	appxml += "</module>\n";
        }
        
        appxml += "</application>" ;
        
        return appxml;
    }

    /**
     * The parameter is the file path of the saved application.xml, not its content; it becomes the
     * appxml attribute of the ear task.
     */
    private String createBldXml(String appxml) {
    	Date now = new Date();
       
        String bldxml = (
        	    "<project default='ear'>\n" + 
        	    "<!-- generated by JOPE " + now + " -->\n" +
        		"<target name='ear'>\n" +
        		"<ear destfile='" + proj.getFile(earText.getText().trim()).getLocation() +
        		"' " +
        		"appxml='" + appxml + "'>\n"
        		);

        for (int i=0; i<EarContents.size(); i++) {
            String ar = EarContents.get(i);
         	String uri = EarContentsMisc.get(ar+uri_kwd);
         	// Each module file is placed in the archive under its URI as fullpath, so the entry
         	// name matches the URI written in application.xml, for example "lib/web.war" stored as
         	// "web.war".
         	bldxml += "<zipfileset file='" + proj.getFile(ar).getLocation() +
        			"' fullpath='" + uri + "'/>\n";
        }
        
        bldxml +=
        "</ear>\n" +
		"</target>\n" +
		"</project>\n"; 
		
        return bldxml;
        }
}
