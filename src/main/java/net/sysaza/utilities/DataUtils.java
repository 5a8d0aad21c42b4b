package net.sysaza.utilities;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Set;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Checks on data type names and conversions of currency values. Data type names are matched
 * ignoring case, and a null name matches no group.
 */
public final class DataUtils {
  private static final Set<String> TEXT_TYPES = Set.of("text", "textarea", "texteditor");
  private static final Set<String> TRANSLATABLE_TEXT_TYPES =
      Set.of("translatabletext", "translatabletextarea", "translatabletexteditor");
  /** Types stored as a document of parts, shown through a composite control format. */
  private static final Set<String> COMPOSITE_CONTROL_TYPES = Set.of("name", "address");

  private static final String CURRENCY_VALUE = "CurrencyValue";
  private static final String CURRENCY_CODE = "CurrencyCode";
  private static final String CURRENCY_DECIMALS = "CurrencyDecimals";
  private static final String CURRENCY_BIG_DECIMAL_VALUE = "CurrencyBigDecimalValue";

  private DataUtils() {
  }

  /**
   * True for text, textarea and texteditor. Translatable text is not text.
   */
  public static boolean checkIfTextType(@Nullable String dataType) {
    return isIn(TEXT_TYPES, dataType);
  }

  /**
   * True for translatabletext, translatabletextarea and translatabletexteditor.
   */
  public static boolean checkIfTranslatableTextType(@Nullable String dataType) {
    return isIn(TRANSLATABLE_TEXT_TYPES, dataType);
  }

  /**
   * True for name and address, the types whose value is a document of parts. Currency is not one.
   */
  public static boolean checkIfCompositeControl(@Nullable String dataType) {
    return isIn(COMPOSITE_CONTROL_TYPES, dataType);
  }

  /**
   * The value as a new currency document: CurrencyValue (the amount as a Double),
   * CurrencyDecimals (its number of decimal places), CurrencyBigDecimalValue (the exact amount)
   * and CurrencyCode when there is one. A document gives its amount (CurrencyBigDecimalValue
   * first, else CurrencyValue) and its code, so converting a converted document changes nothing.
   * A number on its own is an amount without code, and any other value a code with amount zero.
   * An amount that is not a number is kept as it is, without decimals or exact amount, so that
   * validation can still reject it.
   */
  public static Document convertToCurrencyType(@Nullable Object value) {
    final Object amount;
    final Object code;
    if (value instanceof Document) {
      final Document currency = (Document) value;
      final Object exact = currency.get(CURRENCY_BIG_DECIMAL_VALUE);
      amount = exact instanceof Number ? exact : currency.get(CURRENCY_VALUE);
      code = currency.get(CURRENCY_CODE);
    } else if (value instanceof Number) {
      amount = value;
      code = null;
    } else {
      amount = 0L;
      code = value == null ? null : value.toString();
    }

    final Document result = new Document();
    final BigDecimal exactAmount = toBigDecimal(amount);
    if (exactAmount == null) {
      result.append(CURRENCY_VALUE, amount);
    } else {
      result.append(CURRENCY_VALUE, exactAmount.doubleValue())
          .append(CURRENCY_DECIMALS, Math.max(exactAmount.scale(), 0))
          .append(CURRENCY_BIG_DECIMAL_VALUE, exactAmount);
    }
    if (code != null) {
      result.append(CURRENCY_CODE, code);
    }
    return result;
  }

  /**
   * The value of a number as a Double, else null.
   */
  public static @Nullable Double getSafeNumber(@Nullable Object value) {
    return value instanceof Number ? ((Number) value).doubleValue() : null;
  }

  private static boolean isIn(Set<String> types, @Nullable String dataType) {
    return dataType != null && types.contains(dataType.toLowerCase(Locale.ROOT));
  }

  /**
   * The exact value of a number; null for anything else and for values without one (NaN,
   * infinities).
   */
  private static @Nullable BigDecimal toBigDecimal(@Nullable Object value) {
    if (value instanceof BigDecimal) {
      return (BigDecimal) value;
    }
    if (value instanceof BigInteger) {
      return new BigDecimal((BigInteger) value);
    }
    if (value instanceof Decimal128) {
      final Decimal128 decimal = (Decimal128) value;
      // The text form also covers negative zero, which bigDecimalValue() rejects.
      return decimal.isNaN() || decimal.isInfinite() ? null : new BigDecimal(decimal.toString());
    }
    if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
      return BigDecimal.valueOf(((Number) value).longValue());
    }
    if (value instanceof Number) {
      final double number = ((Number) value).doubleValue();
      return Double.isNaN(number) || Double.isInfinite(number) ? null : BigDecimal.valueOf(number);
    }
    return null;
  }
}
