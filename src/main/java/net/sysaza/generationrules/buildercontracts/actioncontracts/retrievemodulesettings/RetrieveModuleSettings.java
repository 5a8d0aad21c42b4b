/*
 * Contract for the action that loads module settings from a table into a DSN it creates. Reading a
 * document goes through implementationClassSupplier, which parses the moduleSettingsType string
 * with the nested enum. It picks RetrieveOrgUnitSettings for orgUnit or this class itself for
 * global, and throws for anything else. The enum converts between constants and their stored
 * camel-case strings, ignoring case on input.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts.retrievemodulesettings;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.generationrules.actiontype.exception.NwAppLBActionLeafException;
import net.sysaza.generationrules.buildercontracts.actioncontracts.ActionVisitor;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;
import net.sysaza.utilities.data.NwDataImplementationClassSupplier;

import org.bson.Document;

@NwDataEnabled
public class RetrieveModuleSettings extends LBActionContractBase {

  /**
   * Shared by the field's key and the supplier's lookup, so both read the same document key.
   */
  private static final String MODULE_SETTINGS_TYPE = "moduleSettingsType";

  @NwDataField(key = "DocSourceName", description = "The name of the DSN created by this action.")
  String docSourceName;

  @NwDataField(key = "logicSchema", description = "The module settings table.")
  String table; //I think we need a more type safe solution but not sure what that would look like yet

  @NwDataField(key = MODULE_SETTINGS_TYPE)
  ModuleSettingsType moduleSettingsType;

  @Override
  public <T> T accept(ActionVisitor<T> visitor) {
    return visitor.visit(this);
  }

  public String getDocSourceName() {
    return docSourceName;
  }

  public String getTable() {
    return table;
  }

  @NwDataImplementationClassSupplier
  public static Class<? extends RetrieveModuleSettings> implementationClassSupplier(Document doc) throws NwAppLBActionLeafException {
    final String rawType = doc.getString(MODULE_SETTINGS_TYPE);
    // enumValueOf lowercases its input first, so "GLOBAL", "Global" and "global" all resolve to
    // GLOBAL; a missing key gives null and so the exception below.
    final ModuleSettingsType type = ModuleSettingsType.enumValueOf(rawType);
    if (type == null)
      throw new NwAppLBActionLeafException(
          NwAppLBActionLeafException.ErrorCode.INVALID_MODULE_SETTINGS_TYPE,
          rawType
      );
    switch (type) {
      case ORG_UNIT:
        return RetrieveOrgUnitSettings.class;
      case GLOBAL:
        return RetrieveModuleSettings.class;
      // Reachable only if ModuleSettingsType gains a constant that has no case here.
      default:
        throw new NwAppLBActionLeafException(
            NwAppLBActionLeafException.ErrorCode.INVALID_MODULE_SETTINGS_TYPE,
            rawType
        );
    }
  }

  public enum ModuleSettingsType {

    GLOBAL("global"),
    ORG_UNIT("orgUnit");

    private final String value;
    /**
     * Keys are the stored values lowercased, so "orgUnit" becomes "orgunit". toMap would throw if
     * two values differed only by case. Both this and enumValueOf lowercase with the default
     * locale.
     */
    private static final Map<String, ModuleSettingsType> ENUM_MAP = Arrays.stream(ModuleSettingsType.values())
        .collect(Collectors.toMap(t -> t.value.toLowerCase(), t -> t));

    ModuleSettingsType(String value) {
      this.value = value;
    }

    /**
     * @param s String value.
     * @return An enumeration value.
     */
    @NwDataEnumValueOf
    public static ModuleSettingsType enumValueOf(String s) {
      if (s == null) return null;
      return ENUM_MAP.get(s.toLowerCase());
    }

    @NwDataEnumValueFrom
    public String enumValueFrom() {
      return value;
    }
  }
}
