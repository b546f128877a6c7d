/*
 * Joins Supplier and Identified into one type, declaring nothing new.
 */
package reflect.types;

public interface SupplierLookup extends Supplier, Identified {}
