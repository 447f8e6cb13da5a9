/*
 * Empty class: it declares no fields, constants or methods at all.
 */
package com.jd.fs.app.idoga;

public class BR {
}
