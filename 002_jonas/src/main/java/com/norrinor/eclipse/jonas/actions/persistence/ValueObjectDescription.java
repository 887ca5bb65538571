package com.norrinor.eclipse.jonas.actions.persistence;

import java.util.Collection;

/**
 * Describes one mapped class, or one end of a relation, for the persistence wizard. Names are
 * derived from the hbm.xml class and table attributes.
 */
public class ValueObjectDescription {
		
	
	private String packageName;
	
	private String valueName;
	
	/**
	 * The value class name minus its last five characters, plus "TO".
	 */
	private String valueTOName;
	
	/**
	 * For the main class, derived from the table name. For relation entries, the capitalised set
	 * or many-to-one name.
	 */
	private String objectName;
	
	/**
	 * The simple id type, or the composite-id class name for composite keys.
	 */
	private String pkJavaType;
	
	/**
	 * ValueObjectDescription entries built from the set/one-to-many pairs. Null if never set.
	 */
	private Collection relationMany;
	
	/**
	 * ValueObjectDescription entries built from the many-to-one entries.
	 */
	private Collection relationOne;
	
	/**
	 * Only filled for relation entries: the part of objectName from "By" on, or "".
	 */
	private String suffix;
	
	/**
	 * @return Returns the suffix.
	 */
	public String getSuffix() {
		return suffix;
	}
	/**
	 * @param suffix The suffix to set.
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * @return Returns the packageName.
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @param packageName The packageName to set.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * @return Returns the valueName.
	 */
	public String getValueName() {
		return valueName;
	}
	/**
	 * @param valueName The valueName to set.
	 */
	public void setValueName(String valueName) {
		this.valueName = valueName;
	}
	/**
	 * @return Returns the valueTOName.
	 */
	public String getValueTOName() {
		return valueTOName;
	}
	/**
	 * @param valueTOName The valueTOName to set.
	 */
	public void setValueTOName(String valueTOName) {
		this.valueTOName = valueTOName;
	}
	/**
	 * @return Returns the objectName.
	 */
	public String getObjectName() {
		return objectName;
	}
	/**
	 * @param objectName The objectName to set.
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	/**
	 * @return Returns the pkJavaType.
	 */
	public String getPkJavaType() {
		return pkJavaType;
	}
	/**
	 * @param pkJavaType The pkJavaType to set.
	 */
	public void setPkJavaType(String pkJavaType) {
		this.pkJavaType = pkJavaType;
	}
	/**
	 * @return Returns the relationMany.
	 */
	public Collection getRelationMany() {
		return relationMany;
	}
	/**
	 * @param relationMany The relationMany to set.
	 */
	public void setRelationMany(Collection relationMany) {
		this.relationMany = relationMany;
	}
	/**
	 * @return Returns the relationOne.
	 */
	public Collection getRelationOne() {
		return relationOne;
	}
	/**
	 * @param relationOne The relationOne to set.
	 */
	public void setRelationOne(Collection relationOne) {
		this.relationOne = relationOne;
	}
	
}
