/*
 * Creates, once during class initialization, the shared descriptor of the abstract built-in class
 * named by BuiltInNames.abstractClassName. It sits in the built-ins package of the error module,
 * with default visibility and one type parameter T of IN variance. Type parameters must be stored
 * before the type constructor is built from them, and the descriptor reaches the static field only
 * as the last step.
 */
package descriptors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import declarations.ConstructorDescriptor;
import declarations.Modality;
import declarations.Visibilities;
import declarations.Visibility;

import errors.ErrorTypes;

import fragments.PackageFragment;

import impl.ConstructorDescriptorImpl;
import impl.MutableClassDescriptor;
import impl.TypeParameterImpl;

import model.types.ClassTypeConstructor;
import model.types.Variance;

import naming.SimpleName;

import storage.LockingStorageManager;
import storage.StorageManager;

import util.Lists;

public abstract class BuiltInClassDescriptor {
    public static final MutableClassDescriptor abstractClassDescriptor;

    static {
        PackageFragment packageFragment = new PackageFragment(ErrorTypes.errorModule, BuiltInNames.builtInsPackageName, 1);
        SimpleName className = BuiltInNames.abstractClassName.shortName();
        // NO_LOCKS storage manager: the descriptor is built inside the static initializer, which
        // the JVM runs once under its own class-initialization lock.
        StorageManager storageManager = LockingStorageManager.NO_LOCKS;
        MutableClassDescriptor classDescriptor = new MutableClassDescriptor(packageFragment, className, storageManager);
        classDescriptor.modality = Modality.ABSTRACT;
        Visibility visibility = Visibilities.DEFAULT_VISIBILITY;
        if (visibility == null) {
            MutableClassDescriptor.reportNull(9);
            throw null;
        }
        classDescriptor.visibility = visibility;
        // T is parameter index 0 and is owned by this descriptor.
        List typeParameters = Lists.listOf(TypeParameterImpl.create(classDescriptor, Variance.IN_VARIANCE, SimpleName.identifier("T"), 0, storageManager));
        ArrayList arrayList = classDescriptor.typeParameters;
        // Type parameters may be assigned only once; a descriptor that already has a list is
        // rejected.
        if (arrayList != null) {
            throw new IllegalStateException("Type parameters are already set for " + classDescriptor.getName());
        }
        classDescriptor.typeParameters = new ArrayList(typeParameters);
        // Built after typeParameters is set, so the type constructor captures the one-element list
        // together with the current supertypes.
        classDescriptor.typeConstructor = new ClassTypeConstructor(classDescriptor, classDescriptor.typeParameters, classDescriptor.supertypes, classDescriptor.storageManager);
        Set emptySet = Collections.emptySet();
        if (emptySet == null) {
            MutableClassDescriptor.reportNull(13);
            throw null;
        }
        Iterator it = emptySet.iterator();
        while (it.hasNext()) {
            ((ConstructorDescriptorImpl) ((ConstructorDescriptor) it.next())).returnType = classDescriptor.getDefaultType();
        }
        abstractClassDescriptor = classDescriptor;
    }
}
