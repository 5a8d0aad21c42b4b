/*
 * Holds one data item's name, type and format details, derived from a definition document. The
 * constructor reads DataItemType and, depending on its lowercased value, builds a fresh format
 * details document. For number and text, the keys are present even when the source gives no value.
 * Name and address receive a fixed composite format, and date copies DateFormat. For datetime,
 * currency or any other type, no details are set and the getter returns null. dataItemFormat is
 * never set by the constructor; it is filled only through its setter.
 */
package net.sysaza.generationrules.main;

import org.bson.Document;

/**
 * Plain holder with public setters, so any field may be replaced after construction.
 */
public class LogicBlockDataItemInfo {
    // variables
    private String dataItemName;
    private String dataItemType;
    private Document dataItemFormatDetails;
    private String dataItemFormat;

    public LogicBlockDataItemInfo(String dataItemName, Document dataDoc) {

        // Source document key under which the text-format settings are nested.
        final String DATA_ITEM_FIELD_FORMAT_DETAILS = "FieldFormatDetails";

        setDataItemName(dataItemName);
        setDataItemType(dataDoc.getString("DataItemType"));

        Document fieldFormatDetails = new Document();

        // dataDoc must contain a DataItemType string because it is lowercased here. The
        // lowercasing makes matching case-insensitive, so "Number" and "NUMBER" both select the
        // number branch.
        switch (this.dataItemType.toLowerCase()) {

        case "number":
            // if the user has not specified DisplayPrecision, add it as a null value.
            if (dataDoc.getInteger("DisplayPrecision") != null)
                fieldFormatDetails.put("DisplayPrecision", dataDoc.getInteger("DisplayPrecision"));
            else
                fieldFormatDetails.put("DisplayPrecision", null);

            setDataItemFormatDetails(fieldFormatDetails);

            break;

        case "name":
            // Name and address ignore dataDoc entirely and always receive a constant composite
            // format.
            fieldFormatDetails.put("CompositeControlFormat", "NameName");
            setDataItemFormatDetails(fieldFormatDetails);
            break;

        case "address":
            fieldFormatDetails.put("CompositeControlFormat", "AddressFull");
            setDataItemFormatDetails(fieldFormatDetails);
            break;

        case "text":
            // if the user has not specified FieldFormatDetails, add FieldFormatMask as a null value.
            if (dataDoc.containsKey(DATA_ITEM_FIELD_FORMAT_DETAILS)) {
                fieldFormatDetails.put("FieldFormatMask",
                        dataDoc.get(DATA_ITEM_FIELD_FORMAT_DETAILS, Document.class).getString("FieldFormatMask"));
                fieldFormatDetails.put("PadWith",
                        dataDoc.get(DATA_ITEM_FIELD_FORMAT_DETAILS, Document.class).getString("PadWith"));
                fieldFormatDetails.put("FieldFormatAlignRight",
                        dataDoc.get(DATA_ITEM_FIELD_FORMAT_DETAILS, Document.class).getBoolean("FieldFormatAlignRight", false));
            } else {
                // Without nested details, only the mask key is written; PadWith and
                // FieldFormatAlignRight are left out.
                fieldFormatDetails.put("FieldFormatMask", null);
            }
            setDataItemFormatDetails(fieldFormatDetails);

            break;

        case "date":
            // DateFormat is copied as given and is null when the source omits it.
            fieldFormatDetails.put("DateFormat", dataDoc.getString("DateFormat"));
            setDataItemFormatDetails(fieldFormatDetails);
            break;
        // Datetime and currency fall through without setting format details, exactly like
        // unmatched types.
        case "datetime":
            break;

        case "currency":
            break;
        }

    }

    // setters methods
    public void setDataItemFormat(String dataItemFormat) {
        this.dataItemFormat = dataItemFormat;
    }

    public void setDataItemName(String dataItemName) {
        this.dataItemName = dataItemName;
    }

    public void setDataItemType(String dataItemType) {
        this.dataItemType = dataItemType;
    }

    public void setDataItemFormatDetails(Document dataItemFormatDetails) {
        this.dataItemFormatDetails = dataItemFormatDetails;
    }

    // getter methods
    public String getDataItemName() {
        return dataItemName;
    }

    public String getDataItemType() {
        return dataItemType;
    }

    /**
     * Returns null for any type whose branch does not call setDataItemFormatDetails.
     */
    public Document getdataItemFormatDetails() {
        return dataItemFormatDetails;
    }

    public String getDataItemFormat() {
        return dataItemFormat;
    }

}
