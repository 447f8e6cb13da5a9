package com.dorsaza.upos.sdk.core.base.exception;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * It defines a core exception.
 */
public class CoreException extends Exception implements SdkResultMarker
{
	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the runtime class, so a subclass instance holds the subclass name.
	 */
	private final String className = getClass().getSimpleName();
	
    /**
     * Exception code.
     */
    private String errCode;

    /**
     * Exception module.
     */
    private String errModule;
    
    /**
     * Constructor with error code.
     */
    public CoreException(String errCode)
    {
    	this.errModule = "Core";
    	this.errCode = errCode;
    }
    
    public String getErrCode()
    {
    	return errCode;
    }

    public String getErrModule()
    {
    	return errModule;
    }
    
    /**
     * Constructor with error code and error module.
     */
    public CoreException(String errModule, String errCode)
    {
    	this.errCode = errCode;
    	this.errModule = errModule;
    }
}
