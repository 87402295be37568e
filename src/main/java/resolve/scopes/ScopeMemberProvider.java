/*
 * Supplies the functions, properties and sub-packages of a scope for a given descriptor, plus the
 * functions contributed under a given name.
 */
package resolve.scopes;

import descriptors.Descriptor;

import names.Name;

import java.util.Collection;

public interface ScopeMemberProvider {
    Collection getContributedFunctions(Name name, Descriptor topLevelFqName);
    Collection getFunctions(Descriptor topLevelFqName);

    Collection getProperties(Descriptor topLevelFqName);

    Collection getSubPackages(Descriptor classFqName);
}
