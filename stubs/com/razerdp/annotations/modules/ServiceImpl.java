// Stand-in for the module annotation library's @ServiceImpl marker: it marks a module's lifecycle entry.
// No annotation processor runs here; the registries under com.beldador and com.game.registry are kept by hand.
package com.razerdp.annotations.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface ServiceImpl {
}
