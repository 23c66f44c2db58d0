/*
 * Looks up the JNLP persistence and basic services once, when getInstance is first called, and
 * hands them out through getters. Either service is null when the runtime can't supply it, so
 * callers must check before use.
 */
package com.ralbera.raldafen.tools;

import javax.jnlp.BasicService;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class PropertiesServices {
	private static PropertiesServices instance;
	private PersistenceService persistenceService;
	private BasicService basicService;
	
	private PropertiesServices() {
		try {
			persistenceService = (PersistenceService) ServiceManager.lookup( "javax.jnlp.PersistenceService" );
		} catch (UnavailableServiceException e) {
			// A null service lets construction finish instead of failing on the exception.
			persistenceService = null;
		}
		
		try {
			basicService = (BasicService) ServiceManager.lookup( "javax.jnlp.BasicService" );
		} catch (UnavailableServiceException e) {
			basicService = null;
		}
	}
	
	public static PropertiesServices getInstance() {
		// Only the first call builds the holder; later calls reuse it.
		if (instance == null) {
			instance = new PropertiesServices(); 
		}
		return instance;
	}
	
	public PersistenceService getPersistenceService() {
		return persistenceService;
	}

	public BasicService getBasicService() {
		return basicService;
	}
}
