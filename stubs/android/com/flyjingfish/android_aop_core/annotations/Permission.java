// Stand-in for AndroidAOP's @Permission (the served 1.3.1 lacks members the app uses, and its
// weaving is Gradle-only). Read at run time by AndroidAopJoinPoint; from Kotlin its members
// read as properties (`permission.value`, `permission.tag`).
package com.flyjingfish.android_aop_core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    /** The permissions requested before the annotated method runs. */
    String[] value();

    /** Caller-chosen label handed back with the annotation on rejection. */
    String tag() default "";
}
