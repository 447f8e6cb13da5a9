/*
 * Declares a package-private class with only an empty public constructor.
 */
package com.selroza.risk.jdcn.security;

class FsSecurityImageUtils
{

    public FsSecurityImageUtils()
    {
    }

}
