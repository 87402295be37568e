/*
 * Looks up classes by qualified name: it checks that a class exists, lists nested class names and
 * resolves a package descriptor.
 */
package resolve.scopes;

import descriptors.Descriptor;

import names.ClassRef;
import names.Name;
import names.QualifiedName;

import java.util.Collection;

public interface ClassResolver {

    boolean hasClass(QualifiedName classId, Name className);

    Collection getNestedClassNames(QualifiedName classId);

    Descriptor resolvePackage(ClassRef packageFqName);
}
