package net.sysaza.utilities.feel;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sysaza.utilities.data.NwDataFieldType;

import org.camunda.feel.api.EvaluationResult;
import org.camunda.feel.api.FeelEngineApi;
import org.camunda.feel.api.FeelEngineBuilder;
import org.camunda.feel.api.ParseResult;
import org.camunda.feel.syntaxtree.ConstContext;
import org.camunda.feel.syntaxtree.EveryItem;
import org.camunda.feel.syntaxtree.Exp;
import org.camunda.feel.syntaxtree.Filter;
import org.camunda.feel.syntaxtree.For;
import org.camunda.feel.syntaxtree.FunctionDefinition;
import org.camunda.feel.syntaxtree.ParsedExpression;
import org.camunda.feel.syntaxtree.PathExpression;
import org.camunda.feel.syntaxtree.Ref;
import org.camunda.feel.syntaxtree.SomeItem;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

import scala.Product;
import scala.Tuple2;
import scala.collection.Iterator;
import scala.jdk.javaapi.CollectionConverters;

/**
 * Reads the names a FEEL expression uses and checks the expression with the FEEL engine.
 *
 * <p>Names: a data item is written qualified by its DSN, {@code Dsn.DataItem} (any further
 * {@code .key} reads a property of that item); a bare name is a variable. FEEL keywords, built-in
 * function names and names the expression binds itself ({@code for x in ... return},
 * {@code some}/{@code every}, function parameters, earlier keys of a context literal, {@code item}
 * in a filter) are neither. Names are read from the engine's parsed expression tree, so string
 * literals never count.
 *
 * <p>Summation: the product writes its summation as {@code SUM(...)} in any letter case other than
 * FEEL's own {@code sum}; it is rewritten to FEEL's {@code sum(...)} with the same arguments.
 *
 * <p>Sample values: a MATH expression is evaluated with a number for each name, whatever its data
 * type, each type with its own non-zero value. Currency takes part in math by its amount. Time is
 * a duration amount here, mixed freely with numbers (a duration output takes Number and Time
 * inputs); a FEEL duration would not give a number with them. It passes when it parses, every
 * name has a value, the engine reports no failure (unknown name or function, operand of the wrong
 * type, division by zero) and the result is a number.
 */
public final class NwFeelExpressionValidation {

  /** What kind of result an expression must give. */
  public enum ExpressionType {
    MATH
  }

  private static final FeelEngineApi FEEL_ENGINE = FeelEngineBuilder.forJava().build();

  /** FEEL's own summation function. */
  private static final String FEEL_SUM = "sum";

  /** The sample value of each data type in a MATH expression; other types have none (null). */
  private static final Map<NwDataFieldType, Object> MATH_SAMPLE_VALUES = new EnumMap<>(NwDataFieldType.class);

  static {
    MATH_SAMPLE_VALUES.put(NwDataFieldType.NUMBER, BigDecimal.valueOf(7));
    MATH_SAMPLE_VALUES.put(NwDataFieldType.CURRENCY, BigDecimal.valueOf(11));
    MATH_SAMPLE_VALUES.put(NwDataFieldType.TIME, BigDecimal.valueOf(13));
  }

  private NwFeelExpressionValidation() {
  }

  /**
   * The DSN-qualified data items of the expression: DSN name to the names of its data items, in
   * order of first use.
   */
  public static @NonNull Map<String, Set<String>> getDataItemWithTableNames(@NonNull String feelExpression)
      throws NwFeelExpressionException {
    return readNames(feelExpression).dataItems;
  }

  /** The data item names of the expression, without their DSN. */
  public static @NonNull Set<String> getDataItemNames(@NonNull String feelExpression) throws NwFeelExpressionException {
    final Set<String> dataItemNames = new LinkedHashSet<>();
    readNames(feelExpression).dataItems.values().forEach(dataItemNames::addAll);
    return dataItemNames;
  }

  /** The variable names of the expression. */
  public static @NonNull Set<String> getVariableNames(@NonNull String feelExpression) throws NwFeelExpressionException {
    return readNames(feelExpression).variables;
  }

  /**
   * Rewrites every {@code SUM(} (any case but FEEL's own {@code sum}) outside string literals and
   * backquoted names to {@code sum(}; an expression without it comes back unchanged.
   */
  public static @NonNull String replaceCustomSummationFunction(@NonNull String feelExpression) {
    final StringBuilder processed = new StringBuilder(feelExpression.length());
    int i = 0;
    while (i < feelExpression.length()) {
      final char c = feelExpression.charAt(i);
      int end = i + 1;
      if (c == '"' || c == '`') {
        // Copied as is up to the closing quote; a backslash escapes the next character in a string
        while (end < feelExpression.length() && feelExpression.charAt(end) != c) {
          end += (c == '"' && feelExpression.charAt(end) == '\\') ? 2 : 1;
        }
        end = Math.min(end + 1, feelExpression.length());
      } else if (Character.isLetterOrDigit(c) || c == '_') {
        while (end < feelExpression.length()
            && (Character.isLetterOrDigit(feelExpression.charAt(end)) || feelExpression.charAt(end) == '_')) {
          end++;
        }
        final String word = feelExpression.substring(i, end);
        if (word.equalsIgnoreCase(FEEL_SUM) && !word.equals(FEEL_SUM)
            && feelExpression.substring(end).trim().startsWith("(")) {
          processed.append(FEEL_SUM);
          i = end;
          continue;
        }
      }
      processed.append(feelExpression, i, end);
      i = end;
    }
    return processed.toString();
  }

  /**
   * The values to evaluate the expression with: each variable under its name and each data item
   * inside a map under its DSN, with the sample value of its data type (null for a type without
   * one). Names missing from the data type maps are left out.
   */
  public static @NonNull Map<String, Object> buildFeelValueMapWithDataTypes(@NonNull String feelExpression,
      @NonNull Map<String, NwDataFieldType> fieldDataTypes, @NonNull Map<String, NwDataFieldType> variableDataTypes,
      @NonNull ExpressionType expressionType) throws NwFeelExpressionException {
    final ExpressionNames names = readNames(feelExpression);
    final Map<String, Object> values = new HashMap<>();
    for (String variable : names.variables) {
      if (variableDataTypes.containsKey(variable)) {
        values.put(variable, sampleValue(variableDataTypes.get(variable), expressionType));
      }
    }
    names.dataItems.forEach((dsn, dataItems) -> {
      final Map<String, Object> dsnValues = new HashMap<>();
      for (String dataItem : dataItems) {
        if (fieldDataTypes.containsKey(dataItem)) {
          dsnValues.put(dataItem, sampleValue(fieldDataTypes.get(dataItem), expressionType));
        }
      }
      values.put(dsn, dsnValues);
    });
    return values;
  }

  /**
   * Evaluates the expression with the values; throws when it does not parse, the engine reports a
   * failure, or the result is not of the expression type (a number for MATH).
   */
  public static void validateFeelExpression(@NonNull String feelExpression, @NonNull ExpressionType expressionType,
      @NonNull Map<String, Object> values) throws NwFeelExpressionException {
    final EvaluationResult result = FEEL_ENGINE.evaluate(parse(feelExpression), values);
    if (result.isFailure()) {
      throw new NwFeelExpressionException(NwFeelExpressionException.ErrorCode.EVALUATION_FAILED, feelExpression,
          result.failure().message());
    }
    // The engine goes on with null after an unknown name or a wrong operand, and reports it here
    if (result.hasSuppressedFailures()) {
      throw new NwFeelExpressionException(NwFeelExpressionException.ErrorCode.EVALUATION_FAILED, feelExpression,
          result.suppressedFailures().head().failureMessage());
    }
    if (expressionType == ExpressionType.MATH && !(result.result() instanceof Number)) {
      throw new NwFeelExpressionException(NwFeelExpressionException.ErrorCode.NOT_A_NUMBER, feelExpression,
          String.valueOf(result.result()));
    }
  }

  /** MATH is the only expression type, so every type takes its MATH sample value. */
  private static @Nullable Object sampleValue(@Nullable NwDataFieldType dataType, @NonNull ExpressionType expressionType) {
    return MATH_SAMPLE_VALUES.get(dataType);
  }

  private static @NonNull ParsedExpression parse(@NonNull String feelExpression) throws NwFeelExpressionException {
    final ParseResult parseResult = FEEL_ENGINE.parseExpression(feelExpression);
    if (parseResult.isFailure()) {
      throw new NwFeelExpressionException(NwFeelExpressionException.ErrorCode.INVALID_EXPRESSION, feelExpression,
          parseResult.failure().message());
    }
    return parseResult.parsedExpression();
  }

  private static @NonNull ExpressionNames readNames(@NonNull String feelExpression) throws NwFeelExpressionException {
    final ExpressionNames names = new ExpressionNames();
    names.collect(parse(feelExpression).expression(), new HashSet<>());
    return names;
  }

  /** The free names of a parsed expression, split into DSN-qualified data items and variables. */
  private static final class ExpressionNames {
    final Map<String, Set<String>> dataItems = new LinkedHashMap<>();
    final Set<String> variables = new LinkedHashSet<>();

    /**
     * Walks the tree; bound holds the names the expression has bound at this node. Nodes that bind
     * names are handled here, every other node (a Scala case class) is walked through its fields.
     */
    void collect(Object node, Set<String> bound) {
      if (node instanceof Ref) {
        final List<String> path = CollectionConverters.asJava(((Ref) node).names());
        if (!bound.contains(path.get(0))) {
          if (path.size() == 1) {
            variables.add(path.get(0));
          } else {
            addDataItem(path.get(0), path.get(1));
          }
        }
      } else if (node instanceof PathExpression && isFreeName(((PathExpression) node).path(), bound)) {
        // (Dsn).DataItem
        addDataItem(((Ref) ((PathExpression) node).path()).names().head(), ((PathExpression) node).key());
      } else if (node instanceof For) {
        collectInScope(((For) node).iterators(), ((For) node).exp(), bound);
      } else if (node instanceof SomeItem) {
        collectInScope(((SomeItem) node).iterators(), ((SomeItem) node).condition(), bound);
      } else if (node instanceof EveryItem) {
        collectInScope(((EveryItem) node).iterators(), ((EveryItem) node).condition(), bound);
      } else if (node instanceof FunctionDefinition) {
        final Set<String> scope = new HashSet<>(bound);
        scope.addAll(CollectionConverters.asJava(((FunctionDefinition) node).parameters()));
        collect(((FunctionDefinition) node).body(), scope);
      } else if (node instanceof Filter) {
        collect(((Filter) node).list(), bound);
        final Set<String> scope = new HashSet<>(bound);
        scope.add("item");
        collect(((Filter) node).filter(), scope);
      } else if (node instanceof ConstContext) {
        collectInScope(((ConstContext) node).entries(), null, bound);
      } else if (node instanceof scala.collection.Iterable) {
        // Checked before Product: a Scala list is also a case class
        final Iterator<?> elements = ((scala.collection.Iterable<?>) node).iterator();
        while (elements.hasNext()) {
          collect(elements.next(), bound);
        }
      } else if (node instanceof Product) {
        final Iterator<Object> fields = ((Product) node).productIterator();
        while (fields.hasNext()) {
          collect(fields.next(), bound);
        }
      }
    }

    /** Each name is bound from the next entry on; body (if any) sees them all. */
    private void collectInScope(scala.collection.immutable.List<Tuple2<String, Exp>> entries,
        @Nullable Exp body, Set<String> bound) {
      final Set<String> scope = new HashSet<>(bound);
      for (Tuple2<String, Exp> entry : CollectionConverters.asJava(entries)) {
        collect(entry._2(), scope);
        scope.add(entry._1());
      }
      if (body != null) {
        collect(body, scope);
      }
    }

    private static boolean isFreeName(Object node, Set<String> bound) {
      return node instanceof Ref && ((Ref) node).names().size() == 1 && !bound.contains(((Ref) node).names().head());
    }

    private void addDataItem(String dsn, String dataItem) {
      dataItems.computeIfAbsent(dsn, key -> new LinkedHashSet<>()).add(dataItem);
    }
  }
}
