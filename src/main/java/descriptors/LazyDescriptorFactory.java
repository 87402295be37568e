/*
 * Function0 that computes one of two built-in values from its resolver, chosen by kind. Kind 0
 * returns the packages of the core, collections, ranges and annotation built-in names. Any other
 * kind returns a MappingTable that pairs each MappedTypeEnum constant with its array type.
 */
package descriptors;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;

import kotlin.jvm.functions.Function0;

import model.types.SimpleType;

public final class LazyDescriptorFactory implements Function0 {
    public final int kind;
    public final DescriptorResolver resolver;

    public LazyDescriptorFactory(DescriptorResolver descriptorResolver, int i) {
        this.kind = i;
        this.resolver = descriptorResolver;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        DescriptorResolver descriptorResolver = this.resolver;
        switch (this.kind) {
            case 0:
                // List order is fixed as core, collections, ranges, annotation; each entry comes
                // from a separate getPackage call on the built-ins module.
                return Arrays.asList(descriptorResolver.getBuiltInsModule().getPackage(BuiltInNames.corePackageName), descriptorResolver.getBuiltInsModule().getPackage(BuiltInNames.collectionsPackageName), descriptorResolver.getBuiltInsModule().getPackage(BuiltInNames.rangesPackageName), descriptorResolver.getBuiltInsModule().getPackage(BuiltInNames.annotationPackageName));
            default:
                EnumMap enumMap = new EnumMap(MappedTypeEnum.class);
                HashMap hashMap = new HashMap();
                HashMap hashMap2 = new HashMap();
                // For each constant, the resolver looks up both the element class and the array
                // class by name and reduces each to its default type.
                for (MappedTypeEnum mappedTypeEnum : MappedTypeEnum.values()) {
                    String typeName = mappedTypeEnum.typeName.asString();
                    if (typeName == null) {
                        DescriptorResolver.reportNull(47);
                        throw null;
                    }
                    SimpleType type = descriptorResolver.getBuiltInClassByName(typeName).getDefaultType();
                    if (type == null) {
                        DescriptorResolver.reportNull(48);
                        throw null;
                    }
                    String arrayTypeName = mappedTypeEnum.arrayTypeName.asString();
                    if (arrayTypeName == null) {
                        DescriptorResolver.reportNull(47);
                        throw null;
                    }
                    SimpleType arrayType = descriptorResolver.getBuiltInClassByName(arrayTypeName).getDefaultType();
                    if (arrayType == null) {
                        DescriptorResolver.reportNull(48);
                        throw null;
                    }
                    // Three views of one pairing: constant to array type, element type to array
                    // type, and array type back to element type. If two constants shared a type,
                    // the later one would overwrite the earlier entry in the hash maps.
                    enumMap.put(mappedTypeEnum, arrayType);
                    hashMap.put(type, arrayType);
                    hashMap2.put(arrayType, type);
                }
                return new MappingTable(enumMap, hashMap, hashMap2);
        }
    }
}
