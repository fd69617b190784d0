package Helper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Utility class to provide information and functionality for classes.
 */
public final class ClassUtils {

    /**
     * Provides a uniform access method for any attribute, be it a public {@link Field} or a getter method.
     */
    public static final class PropertyAccessor {

        private Class<?> clazz;
        private String propertyName;
        private Field field;
        private Method method;

        public PropertyAccessor(Class<?> clazz, String propertyName) {
            this.clazz = clazz;
            this.propertyName = propertyName;
            reflect();
        }

        public String getName() {
            return propertyName;
        }

        public Type getType() {
            return field != null ? field.getType() : method.getReturnType();
        }

        public boolean isStringType() {
            Type type = getType();
            if (type instanceof Class<?>) {
                return String.class.isAssignableFrom((Class<?>) type);
            } else {
                return false;   // might be a generic type ...
            }
        }

        public Object getValue(Object instance) {
            try {
                return (field != null) ? field.get(instance) : method.invoke(instance);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex);
            }
        }

        private void reflect() {
            try {
                this.field = clazz.getField(propertyName);
            } catch (NoSuchFieldException ex) {
                this.method =  getGetterMethod(clazz, propertyName);
            }
        }
    }

    /**
     * Create {@link PropertyAccessor} for given {@code clazz} getter expecting attribute {@code propertyName}.
     */
    public static PropertyAccessor getProperty(Class<?> clazz, String propertyName) {
        return new PropertyAccessor(clazz, propertyName);
    }

    /**
     * Creates {@link Method} for obtaining value of attribute {@code propertyName}. First tries
     * {@code getPropertyName}, then {@code isPropertyName} and finally {@code propertyName}.
     */
    public static Method getGetterMethod(Class<?> clazz, String propertyName) {
        if (propertyName.length() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(propertyName);
        sb.setCharAt(0, Character.toUpperCase(propertyName.charAt(0)));
        String getter = sb.toString();

        // now try all variants
        Method m = getSafeMethod(clazz, new StringBuilder("get").append(getter).toString());
        if (m != null) {
            return m;
        }
        m = getSafeMethod(clazz, new StringBuilder("is").append(getter).toString());
        if (m != null) {
            return m;
        }
        return getSafeMethod(clazz, propertyName);
    }

    public static Method getSafeMethod(Class<?> clazz, String methodName) {
        try {
            return clazz.getMethod(methodName);
        } catch (SecurityException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private ClassUtils() {
    }
}
