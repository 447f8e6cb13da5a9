/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package marker;

public final class MarkerTwo {

}
