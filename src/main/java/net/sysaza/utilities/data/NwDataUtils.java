package net.sysaza.utilities.data;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sysaza.utilities.exceptions.sys.NwSysDataUtilsException;
import net.sysaza.utilities.exceptions.sys.NwSysDataUtilsException.ErrorCode;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Maps documents to objects and back through the NwDataField fields of a class and its
 * superclasses.
 */
public final class NwDataUtils {
  private NwDataUtils() {
  }

  /**
   * Maps the document to an instance of the class, or of the class its implementation class
   * suppliers pick. Keys the document lacks leave the constructor's defaults; keys that name no
   * field are ignored. Anything the suppliers, enum ValueOf methods or hooks throw becomes the cause of
   * the NwSysDataUtilsException. A null document gives null.
   */
  public static <T> @Nullable T documentToObject(Class<T> clazz, @Nullable Document document)
      throws NwSysDataUtilsException {
    if (document == null) {
      return null;
    }
    final Class<? extends T> cls = resolveClass(clazz, document);
    final T object = newInstance(cls);
    for (Field field : mappedFields(cls)) {
      final NwDataField data = field.getAnnotation(NwDataField.class);
      final String key = data.key();
      Object value = document.get(key);
      if (value == null && !data.altKey().isEmpty() && document.containsKey(data.altKey())) {
        value = document.get(data.altKey());
      } else if (!document.containsKey(key)) {
        // Absent: the constructor's default stays.
        continue;
      }
      if (data.treatEmptyStringAsNull() && "".equals(value)) {
        value = null;
      }
      final Object converted = value == null ? null : convert(value, field.getGenericType(), key, cls);
      if (converted == null && field.getType().isPrimitive()) {
        continue;
      }
      try {
        field.set(object, converted);
      } catch (IllegalArgumentException | IllegalAccessException e) {
        throw new NwSysDataUtilsException(e, ErrorCode.INVALID_FIELD_VALUE, key, cls.getName());
      }
    }
    invokeHooks(object, NwDataPostDeserialization.class, ErrorCode.DOCUMENT_TO_OBJECT_FAILED);
    return object;
  }

  /**
   * Writes every non-null NwDataField field of the object under its key, after running its
   * NwDataPreSerialization hooks: enums through their NwDataEnumValueFrom method (else their name),
   * mapped objects as documents, lists as lists. A null object gives null.
   */
  public static @Nullable Document objectToDocument(@Nullable Object object) throws NwSysDataUtilsException {
    if (object == null) {
      return null;
    }
    final Class<?> cls = object.getClass();
    invokeHooks(object, NwDataPreSerialization.class, ErrorCode.OBJECT_TO_DOCUMENT_FAILED);
    final Document document = new Document();
    for (Field field : mappedFields(cls)) {
      final Object value;
      try {
        value = field.get(object);
      } catch (IllegalAccessException e) {
        throw new NwSysDataUtilsException(e, ErrorCode.OBJECT_TO_DOCUMENT_FAILED, cls.getName());
      }
      if (value != null) {
        document.put(field.getAnnotation(NwDataField.class).key(), toDocumentValue(value));
      }
    }
    return document;
  }

  /**
   * Follows the suppliers declared on the class itself, then on each class they return, until a
   * class has none or returns itself.
   */
  private static <T> Class<? extends T> resolveClass(Class<T> clazz, Document document)
      throws NwSysDataUtilsException {
    Class<? extends T> cls = clazz;
    Method supplier;
    while ((supplier = declaredMethod(cls, NwDataImplementationClassSupplier.class)) != null) {
      final Object supplied = invoke(supplier, null, new Object[] {document},
          ErrorCode.DOCUMENT_TO_OBJECT_FAILED, cls.getName());
      if (!(supplied instanceof Class) || !clazz.isAssignableFrom((Class<?>) supplied)) {
        throw new NwSysDataUtilsException(ErrorCode.DOCUMENT_TO_OBJECT_FAILED, clazz.getName());
      }
      if (supplied == cls) {
        break;
      }
      cls = ((Class<?>) supplied).asSubclass(clazz);
    }
    return cls;
  }

  private static <T> T newInstance(Class<T> cls) throws NwSysDataUtilsException {
    try {
      final Constructor<T> constructor = cls.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (InvocationTargetException e) {
      throw new NwSysDataUtilsException(e.getCause(), ErrorCode.DOCUMENT_TO_OBJECT_FAILED, cls.getName());
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new NwSysDataUtilsException(e, ErrorCode.DOCUMENT_TO_OBJECT_FAILED, cls.getName());
    }
  }

  /**
   * Converts a non-null document value to the declared type of a field or list element.
   */
  private static @Nullable Object convert(Object value, Type type, String key, Class<?> owner)
      throws NwSysDataUtilsException {
    final Class<?> raw =
        (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    if (List.class.isAssignableFrom(raw)) {
      if (!(value instanceof List)) {
        throw new NwSysDataUtilsException(ErrorCode.INVALID_FIELD_VALUE, key, owner.getName());
      }
      final Type elementType =
          type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
      final List<Object> list = new ArrayList<>();
      for (Object element : (List<?>) value) {
        list.add(element == null ? null : convert(element, elementType, key, owner));
      }
      return list;
    }
    if (raw == boolean.class || raw == Boolean.class) {
      if (value instanceof Boolean) {
        return value;
      }
      if (value instanceof String) {
        // "true"/"false" in any case; any other text counts as null.
        return "true".equalsIgnoreCase((String) value) ? Boolean.TRUE
            : "false".equalsIgnoreCase((String) value) ? Boolean.FALSE : null;
      }
      throw new NwSysDataUtilsException(ErrorCode.INVALID_FIELD_VALUE, key, owner.getName());
    }
    // Object (unknownType), String, Document and values that already have the type.
    if (raw.isInstance(value)) {
      return value;
    }
    final boolean scalar = value instanceof String || value instanceof Number || value instanceof Boolean;
    if (raw == String.class && scalar) {
      return value.toString();
    }
    if (raw.isEnum() && scalar) {
      return enumValueOf(raw, value.toString(), key, owner);
    }
    if (value instanceof Document && raw != String.class && !raw.isEnum()) {
      // A nested mapped class; its own suppliers apply.
      return documentToObject(raw, (Document) value);
    }
    throw new NwSysDataUtilsException(ErrorCode.INVALID_FIELD_VALUE, key, owner.getName());
  }

  /**
   * The enum's NwDataEnumValueOf method gives the constant (null included); an enum without one
   * matches the constant name, exactly and then ignoring case, and gives null otherwise.
   */
  private static @Nullable Object enumValueOf(Class<?> enumClass, String text, String key, Class<?> owner)
      throws NwSysDataUtilsException {
    final Method valueOf = declaredMethod(enumClass, NwDataEnumValueOf.class);
    if (valueOf != null) {
      return invoke(valueOf, null, new Object[] {text}, ErrorCode.INVALID_FIELD_VALUE, key, owner.getName());
    }
    Object match = null;
    for (Object constant : enumClass.getEnumConstants()) {
      final String name = ((Enum<?>) constant).name();
      if (name.equals(text)) {
        return constant;
      }
      if (match == null && name.equalsIgnoreCase(text)) {
        match = constant;
      }
    }
    return match;
  }

  private static Object toDocumentValue(Object value) throws NwSysDataUtilsException {
    if (value instanceof Enum) {
      final Enum<?> constant = (Enum<?>) value;
      final Method valueFrom = declaredMethod(constant.getDeclaringClass(), NwDataEnumValueFrom.class);
      return valueFrom == null ? constant.name()
          : invoke(valueFrom, constant, new Object[0], ErrorCode.OBJECT_TO_DOCUMENT_FAILED,
              constant.getDeclaringClass().getName());
    }
    if (value instanceof List) {
      final List<Object> list = new ArrayList<>();
      for (Object element : (List<?>) value) {
        list.add(element == null ? null : toDocumentValue(element));
      }
      return list;
    }
    if (value instanceof Document) {
      // Raw documents may hold enums, e.g. those rebuilt by a pre-serialization hook.
      final Document document = new Document();
      for (Map.Entry<String, Object> entry : ((Document) value).entrySet()) {
        document.put(entry.getKey(), entry.getValue() == null ? null : toDocumentValue(entry.getValue()));
      }
      return document;
    }
    if (value.getClass().isAnnotationPresent(NwDataEnabled.class) || !mappedFields(value.getClass()).isEmpty()) {
      return objectToDocument(value);
    }
    return value;
  }

  /**
   * The NwDataField fields of the class and all its superclasses, superclass first. Shadowed
   * fields are all kept.
   */
  private static List<Field> mappedFields(Class<?> cls) {
    if (cls == null || cls == Object.class) {
      return Collections.emptyList();
    }
    final List<Field> fields = new ArrayList<>(mappedFields(cls.getSuperclass()));
    for (Field field : cls.getDeclaredFields()) {
      if (field.isAnnotationPresent(NwDataField.class) && !Modifier.isStatic(field.getModifiers())) {
        field.setAccessible(true);
        fields.add(field);
      }
    }
    return fields;
  }

  /**
   * Runs the object's methods carrying the hook annotation, superclass first.
   */
  private static void invokeHooks(Object object, Class<? extends Annotation> hook, ErrorCode errorCode)
      throws NwSysDataUtilsException {
    final List<Class<?>> hierarchy = new ArrayList<>();
    for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
      hierarchy.add(0, cls);
    }
    for (Class<?> cls : hierarchy) {
      for (Method method : cls.getDeclaredMethods()) {
        if (method.isAnnotationPresent(hook)) {
          invoke(method, object, new Object[0], errorCode, object.getClass().getName());
        }
      }
    }
  }

  private static @Nullable Method declaredMethod(Class<?> cls, Class<? extends Annotation> annotation) {
    for (Method method : cls.getDeclaredMethods()) {
      if (method.isAnnotationPresent(annotation)) {
        return method;
      }
    }
    return null;
  }

  /**
   * Invokes the method; whatever it throws becomes the cause of an NwSysDataUtilsException with the
   * code and its arguments.
   */
  private static Object invoke(Method method, @Nullable Object target, Object[] args, ErrorCode errorCode,
      String... codeArgs) throws NwSysDataUtilsException {
    try {
      method.setAccessible(true);
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw new NwSysDataUtilsException(e.getCause(), errorCode, codeArgs);
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new NwSysDataUtilsException(e, errorCode, codeArgs);
    }
  }
}
