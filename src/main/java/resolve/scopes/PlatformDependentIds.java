/*
 * Holds the qualified name of kotlin.internal.PlatformDependent for shared lookups.
 */
package resolve.scopes;

import names.QualifiedName;

public abstract class PlatformDependentIds {
    public static final QualifiedName PLATFORM_DEPENDENT_CLASS_ID = new QualifiedName("kotlin.internal.PlatformDependent");
}
