/*
 * Stand-in of the Bukkit API for the stand-in host in stubs/: marks a listener method, whose one
 * parameter is the event class it handles.
 */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    /**
     * Unlike Bukkit's, this offers no ignoreCancelled.
     */
    EventPriority priority() default EventPriority.NORMAL;
}
