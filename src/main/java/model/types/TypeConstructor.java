/*
 * Constructor side of a type: gives its member scope, declaration descriptor, supertypes and
 * parameters, and whether it is inner.
 */
package model.types;

import descriptors.DescriptorResolver;
import java.util.Collection;
import java.util.List;
import markers.TypeConstructorMarker;
import scopes.MemberScope;

public interface TypeConstructor extends TypeConstructorMarker {
    MemberScope getMemberScope();

    DescriptorResolver getDeclarationDescriptor();

    Collection getSupertypes();

    boolean isInner();

    List getParameters();
}
