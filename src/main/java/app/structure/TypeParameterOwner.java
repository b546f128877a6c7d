package app.structure;

import java.util.ArrayList;

/**
 * Exposes a declaration's type parameters, returned as a raw, mutable ArrayList.
 */
public interface TypeParameterOwner {
    ArrayList getTypeParameters();
}
