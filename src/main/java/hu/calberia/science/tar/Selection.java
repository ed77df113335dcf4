/*
 * Declares a public class with no fields, methods or constructors.
 */
package hu.calberia.science.tar;

public class Selection {

}
