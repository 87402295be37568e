/*
 * Type constructor that also exposes a type projection through getTypeInfo.
 */
package types.extended;

import typed.TypeMarker;

import model.types.TypeConstructor;
import model.types.TypeProjection;

public interface TypeAwareSource extends TypeConstructor, TypeMarker {
    TypeProjection getTypeInfo();
}
