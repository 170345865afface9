// Stand-in for Icepick (not served here): saves and restores the @State fields of an object and
// its superclasses through reflection instead of generated code.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Icepick {
    private static List<Field> stateFields(Object target) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(State.class) && !Modifier.isStatic(field.getModifiers())) {
                    // setAccessible lets this stub save and restore private @State fields, which
                    // Icepick's generated code cannot reach and so does not accept.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String key(Object target, Field field) {
        return target.getClass().getName() + "$$" + field.getDeclaringClass().getSimpleName() + "." + field.getName();
    }

    public static void saveInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        try {
            for (Field field : stateFields(target)) {
                Object value = field.get(target);
                String key = key(target, field);
                if (value instanceof Parcelable) {
                    state.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Bundle) {
                    state.putBundle(key, (Bundle) value);
                } else if (value instanceof ArrayList && isParcelableList((ArrayList<?>) value)) {
                    state.putParcelableArrayList(key, castList((ArrayList<?>) value));
                } else if (value instanceof Serializable) {
                    state.putSerializable(key, (Serializable) value);
                } else if (value == null) {
                    state.putSerializable(key, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        state.setClassLoader(target.getClass().getClassLoader());
        try {
            for (Field field : stateFields(target)) {
                String key = key(target, field);
                if (!state.containsKey(key)) {
                    continue;
                }
                Object value = state.get(key);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(target, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isParcelableList(ArrayList<?> list) {
        for (Object item : list) {
            if (!(item instanceof Parcelable)) {
                return false;
            }
        }
        return !list.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Parcelable> castList(ArrayList<?> list) {
        return (ArrayList<Parcelable>) list;
    }
}
