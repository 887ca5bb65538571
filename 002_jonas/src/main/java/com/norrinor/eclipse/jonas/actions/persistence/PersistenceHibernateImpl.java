/*
 * Scans every package fragment under a source root for .hbm.xml mapping files and writes a global
 * Hibernate configuration that lists them, with the datasource and dialect taken from the plugin
 * preferences. It then reads each mapping file a second time to build a PersistenceValue that
 * holds one ValueObjectDescription per mapping, including its key type and its one-to-many and
 * many-to-one relations. When a mapping declares no id type, a composite key class is generated
 * from the fields of the matching PK compilation unit, and the mapping file is rewritten from
 * temp/composite_id.xml. The project is refreshed at the end before the value is returned.
 */
package com.norrinor.eclipse.jonas.actions.persistence;

import com.norrinor.eclipse.jonas.JonasLauncherPlugin;
import com.norrinor.eclipse.jonas.JonasProject;
import com.norrinor.eclipse.jonas.actions.persistence.utils.PersistencePackage;
import com.norrinor.eclipse.jonas.utils.DBToJavaNameTransformUtil;
import com.norrinor.eclipse.jonas.utils.UpdatePropsFile;
import com.norrinor.eclipse.jonas.utils.xml.FileXmlUtils;
import com.norrinor.eclipse.jonas.utils.xml.UpdateXmlFile;
import com.norrinor.eclipse.persitence.HibernateGlobalCFGGenerate;
import com.norrinor.eclipse.persitence.HibernateServicePersistenceGenerate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * Generate all needed informations for the creation
 * of  a persitence component using hibernate database binding
 *
 */
public class PersistenceHibernateImpl {

	private static Object[] oldSelection = null;
	private static String oldBeanName = null;

	/**
	 * Maps the "database" preference value to a Hibernate dialect class name; a value that is not
	 * a key here yields a null dialect in the global configuration.
	 */
	private final static HashMap dialectListe = new HashMap();

	static {

		dialectListe.put("rdb.db2", "net.sf.hibernate.dialect.DB2Dialect");
		dialectListe.put("rdb.oracle", "net.sf.hibernate.dialect.Oracle9Dialect");
		dialectListe.put("rdb.mckoi", "net.sf.hibernate.dialect.MckoiDialect");
		dialectListe.put("rdb.postgres", "net.sf.hibernate.dialect.PostgreSQLDialect");
		dialectListe.put("rdb.oracle8", "net.sf.hibernate.dialect.OracleDialect");
		dialectListe.put("rdb.mysql", "net.sf.hibernate.dialect.MySQLDialect");
		// The bare "rdb" key falls back to the same dialect as "rdb.oracle8".
		dialectListe.put("rdb", "net.sf.hibernate.dialect.OracleDialect");

	}

	/**
	 * • Update the global hibernate config with all hbm.xml files
	 * • Create Composite PK
	 *    o Create the compositePK
	 *    o Update the hbm.xml with the composite-id part
	 * • Build the PersistenceValue describing the value objects     */
	public static PersistenceValue generateHibernateImpl(PackageFragmentRoot packageRoot)
			throws Exception {

		// The cast assumes the object registered under this nature id is a JonasProject.
		JonasProject jp = (JonasProject) packageRoot.getJavaProject().getProject().getNature(
				"com.norrinor.eclipse.jonas.jonasnature");

		//Update props avec les proprietes utilisateurs
		UpdatePropsFile.updatePropsProject(jp);

		// Holds mapping paths relative to the source root, e.g. package com.x.vo with Foo.hbm.xml
		// gives "com/x/vo/Foo.hbm.xml".
		ArrayList hbmList = new ArrayList();

		String persistencePath = jp.getProject().getLocation().toOSString();

		// Computed once from the root's children and stored later on the returned
		// PersistenceValue.
		String packagePersistence = PersistencePackage.getPersistencePackage(packageRoot.getChildren());

		IJavaElement[] res = packageRoot.getChildren();
		//-------------------------------------------------------------------------------------------------
		//Give all HBM.XML with thire relative path
		for (int i = 0; i < res.length; i++) {

			IJavaElement ele = res[i];

			// Non-Java resources are the files of the fragment that are not compilation units;
			// mapping files are found among them.
			Object[] nonJavaFile = packageRoot.getPackageFragment(ele.getElementName())
					.getNonJavaResources();

			if (nonJavaFile.length != 0) {
				//For each persistent class
				for (int j = 0; j < nonJavaFile.length; j++) {

					// The cast relies on each non-Java entry being a workspace resource.
					IResource resource = (IResource) nonJavaFile[j];

					if (resource.getName().endsWith(".hbm.xml")) {

						// The package name's dots become slashes so the path resolves from the
						// root of the classpath.
						hbmList.add(ele.getElementName().replace('.', '/') + "/" + resource.getName());
					}

				}

			}
		}

		//Update Global Hibernate Config
		GlobalHBMValue ghv = new GlobalHBMValue();

		IPreferenceStore pref = JonasLauncherPlugin.getDefault().getPreferenceStore();

		ghv.setDatasourceJNDI(pref.getString("datasource"));
		// The preference stores the key, not the dialect class, so it is translated through
		// dialectListe.
		ghv.setDialect((String) dialectListe.get(pref.getString("database")));
		ghv.setHbmList(hbmList);

		HibernateGlobalCFGGenerate hghg = new HibernateGlobalCFGGenerate(jp);

		// The global configuration is written before any mapping file is read or rewritten in the
		// second pass.
		hghg.generateCFG(ghv);

		//Create PersistenceValue object to use in UI
		PersistenceValue psv = new PersistenceValue();
		psv.setPersistencePackage(packagePersistence);
		psv.setPersistenceName("Persistence");

		ArrayList valueObjects = new ArrayList();

		// Second pass over the same children. Like the first, it reads the mapping files alone.
		for (int i = 0; i < res.length; i++) {

			IJavaElement ele = res[i];

			Object[] nonJavaFile = packageRoot.getPackageFragment(ele.getElementName())
					.getNonJavaResources();

			if (nonJavaFile.length != 0) {

				//For each persistent class
				for (int j = 0; j < nonJavaFile.length; j++) {

					IResource resource = (IResource) nonJavaFile[j];

					if (!resource.getName().endsWith(".hbm.xml")) {
						continue;
					}

					// One description per mapping file, that is per persistent class.
					ValueObjectDescription vod = new ValueObjectDescription();

					//CURRENT HBM.XML FILE PATH
					File hbmFile = new File(resource.getLocation().toOSString());
					//--------------------------------------------------------------
					//RECUPERATION DES INFORMATIONS VO
					//--------------------------------------------------------------

					//Classe valueObject
					String classValue = (String) FileXmlUtils.getAttributeValuesOfNode(hbmFile,
							"class", "name").iterator().next();

					// Splits the class attribute at its last dot, e.g. "a.b.ExamenValue" gives
					// package "a.b" and value name "ExamenValue"; a name without a dot makes
					// substring(0, -1) throw. Only the first class value of the file is used.
					vod.setPackageName(classValue.substring(0, classValue.lastIndexOf(".")));
					vod.setValueName(classValue.substring(classValue.lastIndexOf(".") + 1, classValue
							.length()));

					// Drops the last five characters and appends "TO", so "ExamenValue" becomes
					// "ExamenTO"; a value name shorter than five characters throws.
					vod.setValueTOName(vod.getValueName().substring(0, vod.getValueName().length() - 5)
							+ "TO");

					//Release Bean Name (ie ENSEIGNANT for EnseignantTO)
					String tableWithSchema = (String) FileXmlUtils.getAttributeValuesOfNode(hbmFile,
							"class", "table").iterator().next();
					String tableValue = null;

					// A table such as "SCHEMA.EXAMEN" keeps only the text after the first dot,
					// giving "EXAMEN"; an unqualified name is kept as is.
					if (tableWithSchema.indexOf(".") == -1) {
						tableValue = tableWithSchema;
					} else {
						tableValue = tableWithSchema.substring(tableWithSchema.indexOf(".") + 1);

					}

					vod.setObjectName(DBToJavaNameTransformUtil.dbNameToVariableName(tableValue));

					//PK classType
					String pkType = null;
					// If no id element carries a type attribute, the mapping is treated as having
					// a composite key.
					Collection pkTypes = FileXmlUtils.getAttributeValuesOfNode(hbmFile, "id", "type");

					//Pas de type primaryKey exprime : pk composite
					if (pkTypes.size() == 0) {

						pkType = (String) FileXmlUtils.getAttributeValuesOfNode(hbmFile, "composite-id",
								"class").iterator().next();

						//Creation de la pk composite
						ICompilationUnit icompil = packageRoot.getPackageFragment(ele.getElementName())
								.getCompilationUnit(vod.getObjectName() + "PK.java");

						// The PK unit is looked up in the same fragment as the mapping file, under
						// the object name plus "PK.java"; it must exist and declare at least one
						// type, since only the first is read.
						IType type = icompil.getTypes()[0];
						IField[] field = type.getFields();

						CompositePKValue pkValue = new CompositePKValue();
						ArrayList alPk = new ArrayList();
						// Each field of the PK type becomes one entry whose Java name and column
						// name are both the field name.
						for (int f = 0; f < field.length; f++) {
							pkValue = new CompositePKValue();
							pkValue.setJavaName(field[f].getElementName());
							pkValue.setColumnName(field[f].getElementName());
							alPk.add(pkValue);
						}

						//Instantiate the pk composite
						HibernateServicePersistenceGenerate hspg1 = new HibernateServicePersistenceGenerate(
								jp);
						// The generated key class gets the value object's package and the name
						// objectName + "PK".
						hspg1.generateCompositePK(alPk, vod.getPackageName(), vod.getObjectName()
								+ "PK");

						//Majs du HBM.XML
						majHbmFileWithCompositePK(hbmFile, jp);

					} else {

						//Sinon, on prend le type exprime (exemple "int")
						pkType = (String) pkTypes.iterator().next(); //Type simplifie de la classe

					}

					// Either the composite-id class attribute or the declared id type, e.g. "int".
					vod.setPkJavaType(pkType);

					//Relation one-to_many
					//Release the Collection Name (multiple Object name)
					Collection manyRelationsName = FileXmlUtils.getAttributeValuesOfNode(hbmFile, "set",
							"name");

					// When the set lookup returns null, relationMany is left unset on this
					// description.
					if (manyRelationsName != null) {

						ArrayList manyRelationNameCapitalise = new ArrayList();
						Iterator ite = manyRelationsName.iterator();
						while (ite.hasNext()) {
							manyRelationNameCapitalise.add(DBToJavaNameTransformUtil.capitalise((String) ite
									.next()));
						}

						//Release ValueName for a collection
						//<set name="Examen" table="EXAMEN" lazy="true">
						//  <one-to-many class="compta.persistence.value.ExamenTO"/>
						//</set>
						//On recupere ici une liste de combinaison name - ValueObject
						Collection manyRelationsObject = FileXmlUtils.getAttributeValuesOfNode(hbmFile,
								"one-to-many", "class");
						ArrayList manyRelationObjectValue = new ArrayList();
						ite = manyRelationsObject.iterator();
						while (ite.hasNext()) {
							String manyRelationObject = (String) ite.next();
							manyRelationObjectValue.add(manyRelationObject);

						}

						//Creating the ValueObjectDescription list....
						if (manyRelationNameCapitalise.size() == manyRelationObjectValue.size()) {

							ArrayList manyRelationObject = new ArrayList();

							for (int u = 0; u < manyRelationNameCapitalise.size(); u++) {

								ValueObjectDescription vodMany = new ValueObjectDescription();

								// Same last-dot split and five-character trim as for the owning
								// class, here applied to the related class name.
								vodMany.setPackageName(((String) manyRelationObjectValue.get(u))
										.substring(0, ((String) manyRelationObjectValue.get(u))
												.lastIndexOf(".")));
								vodMany.setValueName(((String) manyRelationObjectValue.get(u))
										.substring(((String) manyRelationObjectValue.get(u))
												.lastIndexOf(".") + 1,
												((String) manyRelationObjectValue.get(u)).length()));

								vodMany.setValueTOName(vodMany.getValueName().substring(0,
										vodMany.getValueName().length() - 5)
										+ "TO");

								vodMany.setObjectName((String) manyRelationNameCapitalise.get(u));
								// The suffix starts at the first "By" in the capitalised name,
								// e.g. "ExamenByIdeleve" gives "ByIdeleve"; a name without "By"
								// gets an empty suffix.
								if (vodMany.getObjectName().indexOf("By") != -1) {
									vodMany.setSuffix(vodMany.getObjectName().substring(
											vodMany.getObjectName().indexOf("By")));
								} else {
									vodMany.setSuffix("");
								}

								manyRelationObject.add(vodMany);
							}
							vod.setRelationMany(manyRelationObject);

						} else {
							throw new Exception("There is a mysterious problem !!");
						}
					}

					//<many-to-one name="idexamen">
					//<column name="IDEXAMEN" not-null="true" /></many-to-one>

					//Relation many-to-one
					Collection oneRelationsName = FileXmlUtils.getAttributeValuesOfNode(hbmFile,
							"many-to-one", "name");

					// Names and classes come from the same many-to-one elements and are paired by
					// iteration order below.
					Collection oneRelationsClass = FileXmlUtils.getAttributeValuesOfNode(hbmFile,
							"many-to-one", "class");

					if (oneRelationsName != null) {

						ArrayList oneRelationName = new ArrayList();
						Iterator iteName = oneRelationsName.iterator();
						Iterator iteClass = oneRelationsClass.iterator();
						// Both iterators advance together, so the counts must match or generation
						// stops with an exception.
						if (oneRelationsName.size() == oneRelationsClass.size()) {

							ArrayList oneRelationObject = new ArrayList();

							while (iteName.hasNext()) {

								ValueObjectDescription vodOne = new ValueObjectDescription();

								String name = (String) iteName.next();
								String value = (String) iteClass.next();

								vodOne.setPackageName(value.substring(0, value.lastIndexOf(".")));
								vodOne.setValueName(value.substring(value.lastIndexOf(".") + 1, value
										.length()));

								vodOne.setValueTOName(vodOne.getValueName().substring(0,
										vodOne.getValueName().length() - 5)
										+ "TO");

								// The relation's object name is the capitalised many-to-one name,
								// unlike the owning class, whose object name comes from its table.
								vodOne.setObjectName(DBToJavaNameTransformUtil.capitalise(name));

								if (vodOne.getObjectName().indexOf("By") != -1) {
									vodOne.setSuffix(vodOne.getObjectName().substring(
											vodOne.getObjectName().indexOf("By")));
								} else {
									vodOne.setSuffix("");
								}

								oneRelationObject.add(vodOne);

							}

							vod.setRelationOne(oneRelationObject);
						} else {
							throw new Exception("There is a mysterious problem !!");

						}

					}

					// Added even when no relations were found, so relationOne and relationMany may
					// be null on a description.
					valueObjects.add(vod);

				}

			}
		}

		// The list keeps the order in which fragments and their mapping files were visited.
		psv.setPackagesOfValueObject(valueObjects);

		// Refreshes the whole project tree so the workspace matches what is on disk after
		// generation; the null argument means no progress monitor.
		jp.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);

		return psv;

	}

	/**
	 * Update the hbm.xml file with the composite-id part
	 * @param hbmFile
	 * @param jp
	 */
	public static void majHbmFileWithCompositePK(File hbmFile, JonasProject jp) {

		//Majs du HBM.XML
		UpdateXmlFile.updateHbmXmlFile(hbmFile, jp.getProject().getLocation().append("temp").append(
				"composite_id.xml").toFile());

	}

}
