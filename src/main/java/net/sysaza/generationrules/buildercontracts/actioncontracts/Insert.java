/*
 * Describes an insert action: where rows come from (a source DSN or header and detail DSNs), which
 * table or header and detail tables receive them, and optional HD structure and insert-type
 * settings. Instances come either from the private no-arg constructor with the annotated keys, or
 * from code through Builder, whose build copies every collected value into the final fields. The
 * two nested enums convert between their constants and text, and dsnsUsed and fieldsRead report
 * which DSNs and DSN fields the action depends on.
 */
package net.sysaza.generationrules.buildercontracts.actioncontracts;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.interfaces.ReadsFieldsFromDSNs;
import net.sysaza.generationrules.buildercontracts.interfaces.UsesFullDSNs;
import net.sysaza.generationrules.buildercontracts.utilitycontracts.LogicInsertInputs;
import net.sysaza.generationrules.main.LogicActionID;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;
import net.sysaza.utilities.data.NwDataField;

import org.apache.commons.lang3.StringUtils;
import org.checkerframework.checker.nullness.qual.NonNull;

@NwDataEnabled
public final class Insert extends LBActionContractBase implements ReadsFieldsFromDSNs, UsesFullDSNs {

	@NwDataField(key = "DocSourceName", description = "The doc source name created by this action")
	final String docSourceName;

	@NwDataField(key = "logicInsertInputs")
	final List<LogicInsertInputs> insertInputs;

	@NwDataField(key = "cdaMappings")
	final List<String> cdaMappings;

	@NwDataField(key = "sourceDocSourceName", description = "The dsn to insert")
	final String sourceDocSourceName;

	@NwDataField(key = "logicSchema", description = "The table to insert to.")
	final String tableSchema;

	@NwDataField(key = "HDHeaderTableSchema", description = "name of the header table")
	final String headerTableSchema;
	
	/**
	 * Typed Object with unknownType because the value may arrive as a single string or as an array
	 * of strings, so readers must check its runtime type before use.
	 */
	@NwDataField(key = "HDDetailTableSchema", 
			description = "name of the detail table. Pre-multi-detail, this was the HD's one detail table. This property "
					+ "comes up either as a string or as an array of strings with one or more values in it.", 
			unknownType = true)
	final Object detailTableSchema;

	@NwDataField(key = "HDStructureName", description = "If we're inserting a full HD structure, this is the name of the HD structure.")
	final String hdStructureName;
	
	@NwDataField(key = "HDStructureHeaderOrDetail", description = "Are we inserting to the header or the detail of the HD?")
	final HdStructureHeaderOrDetail hdStructureHeaderOrDetail;
	
	@NwDataField(key="HeaderDocSourceName", description="For when we're inserting via temp tables. "
			+ "This is the name of the header temp table.")
	final String headerDocSourceName;
	
	@NwDataField(key="DetailDocSourceName", description="For when we're inserting via temp tables. "
	+ "This is the name of the detail temp table.")
	final String detailDocSourceName;

	@NwDataField(key="insertType", description="This is _only_ present when doing an HD insert with temp tables. "
			+ "Otherwise it is absent from the JSON (including during an HD Structure insert).")
	final InsertType insertType;
	
	
	
	@SuppressWarnings("unused")
	private Insert() {
		super();
		this.docSourceName = null;
		this.insertInputs = Collections.emptyList();
		this.sourceDocSourceName = null;
		this.tableSchema = null;
		this.headerTableSchema = null;
		this.detailTableSchema = null;
		this.hdStructureName = null;
		this.hdStructureHeaderOrDetail = null;
		this.headerDocSourceName = null;
		this.detailDocSourceName = null;
		this.insertType = InsertType.DEFAULT;
		this.cdaMappings = null;
	}
	@Override
	public <T> T accept(ActionVisitor<T> visitor) {
		return visitor.visit(this);
	}
	public String getDocSourceName() {
		return docSourceName;
	}

	public List<LogicInsertInputs> getInsertInputs() {
		return insertInputs;
	}

	public String getSourceDocSourceName() {
		return sourceDocSourceName;
	}

	public String getTableSchema() {
		return tableSchema;
	}
	
	public String getHdStructureName() {
		return hdStructureName;
	}

	public List<String> getCdaMappings() {
		return cdaMappings;
	}

	
	/**
	 * The text form is the lower-case constant name, so H is written as "h".
	 */
	public static enum HdStructureHeaderOrDetail {
		H, D;
		static final Map<String, Insert.HdStructureHeaderOrDetail> ENUM_MAP;

		static {
			// Keys are the lower-case names "h" and "d"; Collectors.toMap throws on duplicate
			// keys, which the two distinct names avoid.
			ENUM_MAP = Arrays.stream(Insert.HdStructureHeaderOrDetail.values())
					.collect(Collectors.toMap(hd -> hd.name().toLowerCase(), hd -> hd));
		}

		@NwDataEnumValueFrom
		public String enumValueFrom() {
			return this.name().toLowerCase();
		}

		@NwDataEnumValueOf
		public static Insert.HdStructureHeaderOrDetail enumValueOf(final String s) {
			if (s == null) {
				return null;
			} else {
				return ENUM_MAP.get(s.toLowerCase());
			}
		}
	}
	
	/**
	 * The text form is the upper-case constant name, "HD" or "DEFAULT".
	 */
	public static enum InsertType {
		HD, DEFAULT;
		static final Map<String, Insert.InsertType> ENUM_MAP;

		static {
			ENUM_MAP = Arrays.stream(Insert.InsertType.values())
					.collect(Collectors.toMap(t -> t.name().toUpperCase(), t -> t));
		}

		@NwDataEnumValueFrom
		public String enumValueFrom() {
			return this.name().toUpperCase();
		}

		@NwDataEnumValueOf
		public static Insert.InsertType enumValueOf(final String s) {
			if (s == null) {
				return null;
			} else {
				return ENUM_MAP.get(s.toUpperCase());
			}
		}
	}

	/**
	 * StringUtils.isNotEmpty drops both null and "", and equal names collapse in the set; for
	 * example, source "A", header null and detail "A" give {"A"}.
	 */
	@Override
	public @NonNull Set<String> dsnsUsed() {
		// Source, header and detail DSNs, skipping the empty ones
		return Arrays.stream(new String[] {this.sourceDocSourceName, this.headerDocSourceName, this.detailDocSourceName})
				.filter(StringUtils::isNotEmpty)
				.collect(Collectors.toSet());
	}
	/**
	 * Only insertInputs contributes field reads; cdaMappings and the DSN names are not scanned
	 * here.
	 */
	@Override
	public @NonNull Map<String, Set<String>> fieldsRead() {
		return ReadsFieldsFromDSNs.getFieldsUsedFromCollection(this.insertInputs);
	}
	
	/**
	 * Copies every builder value one to one, including null for any setter never called; the base
	 * fields come from super(b).
	 */
	private Insert(Builder b) {
		super(b);
		this.docSourceName = b.docSourceName;
		this.insertInputs = b.insertInputs;
		this.sourceDocSourceName = b.sourceDocSourceName;
		this.tableSchema = b.tableSchema;
		this.headerTableSchema = b.headerTableSchema;
		this.detailTableSchema = b.detailTableSchema;
		this.hdStructureName = b.hdStructureName;
		this.hdStructureHeaderOrDetail = b.hdStructureHeaderOrDetail;
		this.headerDocSourceName = b.headerDocSourceName;
		this.detailDocSourceName = b.detailDocSourceName;
		this.insertType = b.insertType;
		this.cdaMappings = b.cdaMappings;
	}

	/**
	 * Each setter stores its value and returns me() so calls chain; build runs no checks, so unset
	 * values reach the Insert as null.
	 */
	public static final class Builder extends LBActionContractBaseBuilder<Builder> {
		private String docSourceName;
		private List<LogicInsertInputs> insertInputs;
		private String sourceDocSourceName;
		private String tableSchema;
		private String headerTableSchema;
		private Object detailTableSchema;
		private String hdStructureName;
		private HdStructureHeaderOrDetail hdStructureHeaderOrDetail;
		private String headerDocSourceName;
		private String detailDocSourceName;
		private InsertType insertType;
		private List<String> cdaMappings;
		
		/**
		 * Fixes the action ID to LogicActionID.Insert, the snippet key to "br:insert_into_schema"
		 * and the type to LEAF, leaving only instance values to set.
		 */
		public Builder() {
			super(LogicActionID.Insert, "br:insert_into_schema", LBActionContractBase.ActionType.LEAF);
		}
		@Override
		protected @NonNull Builder me() {
			return this;
		}
		public Builder setDocSourceName(String docSourceName) {
			this.docSourceName = docSourceName;
			return me();
		}
		public Builder setInsertInputs(List<LogicInsertInputs> insertInputs) {
			this.insertInputs = insertInputs;
			return me();
		}
		public Builder setSourceDocSourceName(String sourceDocSourceName) {
			this.sourceDocSourceName = sourceDocSourceName;
			return me();
		}
		public Builder setTableSchema(String tableSchema) {
			this.tableSchema = tableSchema;
			return me();
		}
		public Builder setHeaderTableSchema(String headerTableSchema) {
			this.headerTableSchema = headerTableSchema;
			return me();
		}
		public Builder setDetailTableSchema(Object detailTableSchema) {
			this.detailTableSchema = detailTableSchema;
			return me();
		}
		public Builder setHdStructureName(String hdStructureName) {
			this.hdStructureName = hdStructureName;
			return me();
		}
		public Builder setHdStructureHeaderOrDetail(HdStructureHeaderOrDetail hdStructureHeaderOrDetail) {
			this.hdStructureHeaderOrDetail = hdStructureHeaderOrDetail;
			return me();
		}
		public Builder setHeaderDocSourceName(String headerDocSourceName) {
			this.headerDocSourceName = headerDocSourceName;
			return me();
		}
		public Builder setDetailDocSourceName(String detailDocSourceName) {
			this.detailDocSourceName = detailDocSourceName;
			return me();
		}
		public Builder setInsertType(InsertType insertType) {
			this.insertType = insertType;
			return me();
		}
		public Builder setCdaMappings(List<String> cdaMappings) {
			this.cdaMappings = cdaMappings;
			return me();
		}
		
		
		public Insert build() {
			return new Insert(this);
		}
	}
}
