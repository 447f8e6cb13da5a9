/*
 * Declares a package-private marker interface with no methods.
 */
package com.selroza.risk.jdcn.common.permisson;

interface FsPermissionTest {

}
