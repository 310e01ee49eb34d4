// Stand-in for the game's ItemStack: no item is an empty stack.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
	private final class_1792 item;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item) {
		this.item = item;
	}

	public <T> void method_57379(class_9331<T> type, T value) {
		components.put(type, value);
	}

	public boolean method_31574(class_1792 item) {
		return this.item == item;
	}

	public class_2561 method_65130() {
		return (class_2561) components.get(class_9334.field_49631);
	}
}
