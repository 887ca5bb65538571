package com.norrinor.eclipse.jonas.actions.persistence;

import java.util.Collection;

/**
 * A value object for persistent wizard
 */
public class PersistenceValue {

	private String persistencePackage;
	private String persistenceName;
	/**
	 * One ValueObjectDescription per package that has non-Java resources, in package order.
	 */
	private Collection packagesOfValueObject; //Of valueObjectDescription

	/**
	 * Not set by generateHibernateImpl. It stays null unless a caller fills it.
	 */
	private String queryInterfaceName;
	/**
	 * @return Returns the queryInterfaceName.
	 */
	public String getQueryInterfaceName() {
		return queryInterfaceName;
	}
	/**
	 * @param queryInterfaceName The queryInterfaceName to set.
	 */
	public void setQueryInterfaceName(String queryInterfaceName) {
		this.queryInterfaceName = queryInterfaceName;
	}

	/**
	 * @return Returns the packagesOfValueObject.
	 */
	public Collection getPackagesOfValueObject() {
		return packagesOfValueObject;
	}
	/**
	 * @param packagesOfValueObject The packagesOfValueObject to set.
	 */
	public void setPackagesOfValueObject(Collection packagesOfValueObject) {
		this.packagesOfValueObject = packagesOfValueObject;
	}
	/**
	 * @return Returns the persistenceName.
	 */
	public String getPersistenceName() {
		return persistenceName;
	}
	/**
	 * @param persistenceName The persistenceName to set.
	 */
	public void setPersistenceName(String persistenceName) {
		this.persistenceName = persistenceName;
	}
	/**
	 * @return Returns the persistencePackage.
	 */
	public String getPersistencePackage() {
		return persistencePackage;
	}
	/**
	 * @param persistencePackage The persistencePackage to set.
	 */
	public void setPersistencePackage(String persistencePackage) {
		this.persistencePackage = persistencePackage;
	}

}
