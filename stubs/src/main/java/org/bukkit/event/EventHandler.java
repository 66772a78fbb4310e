// Stand-in for the Bukkit API, which no registry reachable here serves.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Listener method that the server calls with each event of its parameter's type, lower
 * priorities first; with ignoreCancelled it is skipped once an earlier handler cancelled the event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler
{
	EventPriority priority() default EventPriority.NORMAL;

	boolean ignoreCancelled() default false;
}
