/*
 * Element exposing its annotations and resolving an annotation model by qualified name.
 */
package model.annotations;

import java.util.Collection;

import javamodel.AnnotationModel;
import names.QualifiedName;

public interface Annotated extends Element {
    Collection getAnnotations();

    AnnotationModel resolve(QualifiedName name);
}
