/*
 * Decides whether a descriptor declares a given member.
 */
package resolve.scopes;

import descriptors.Descriptor;

import members.Member;

public interface DeclarationFilter {

    boolean hasDeclaration(Descriptor canonicalDeclaration, Member name);
}
