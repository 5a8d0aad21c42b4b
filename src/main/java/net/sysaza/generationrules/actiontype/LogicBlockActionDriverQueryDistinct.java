/*
 * Checks a select-distinct query action before its template model is built: the distinct field
 * list must be non-empty, every sort entry read before the loop stops must name a distinct field
 * or be a limit entry, and the Removed disposition must not be set. Only then are the distinct
 * fields added to the model for the nonleaf query snippet.
 */
package net.sysaza.generationrules.actiontype;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sysaza.generationrules.actiontype.exception.NwAppLBADQDistinctException;
import net.sysaza.generationrules.actiontype.exception.NwAppLBADQException;
import net.sysaza.generationrules.main.LogicBlockBuilderMain;
import net.sysaza.utilities.NwDocumentUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jtwig.JtwigModel;

/**
 * Driver SelectDistinct
 *
 * @see LogicBlockActionDriverQuery
 */
public class LogicBlockActionDriverQueryDistinct extends LogicBlockActionDriverQuery {
		
	public LogicBlockActionDriverQueryDistinct(LogicBlockBuilderMain lbbMain, int levelNo, int seqNo, int parentActionNumber, 
					boolean trueFalsePath, Document logicActionInstance) throws NwException {
		super(lbbMain, levelNo, seqNo, parentActionNumber, trueFalsePath, logicActionInstance);
		
		// Assigned after the super call, so this key replaces any value the parent constructor
		// set.
		lbSnippetKey = "br:nonleafquery";
	}
	
	@Override
	protected void parseLogicActionQuerySubclass(JtwigModel model) throws NwAppLBADQException {
		
		List<String> distinctFields = NwDocumentUtils.safeTypeList(logicActionInstance.get("distinctFields"), String.class);
		if (distinctFields.isEmpty()) {
			throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.MISSING_DISTINCT_FIELDS);
		}
		
		// Ensure sorting is being done only on distinct fields
		Set<String> sortSet = new HashSet<>();
		// Example with distinctFields [a, b] and entries a, b, c: a and b are added, the set
		// reaches size 2 and the loop stops, so c is never examined; entries with an empty Value
		// are skipped and duplicates do not grow the set.
		List<Document> sortList = logicActionInstance.getList("logicQuery", Document.class);
		if (sortList != null) {
			for (Document sortElement : sortList) {
				String fieldName = sortElement.getString("Value");
				if (!StringUtils.isEmpty(fieldName)) {
					if (distinctFields.contains(fieldName) || StringUtils.equals(sortElement.getString("QueryType"), "limit")) {
						sortSet.add(fieldName);
						if (sortSet.size() == distinctFields.size()) break;
					}
					else {
						throw new NwAppLBADQException(NwAppLBADQException.ErrorCode.SORT_ON_DISTINCT, fieldName);
					}
				}
			}
		}
		
		// Runs after the field checks, so a sort error is reported before a disposition error.
		preventDistinctQueryOnDeletedDisposition();
				
		model.with("distinctFields", distinctFields);
	}

	private void preventDistinctQueryOnDeletedDisposition() throws NwAppLBADQDistinctException {
		
		Document dispositionValues = logicActionInstance.get("Dispositions", Document.class);
		if (dispositionValues != null) {
			if (dispositionValues.getBoolean("Removed", false)) {
				throw new NwAppLBADQDistinctException(NwAppLBADQDistinctException.ErrorCode.DELETED_DISPOSITION_ON_SELECT_DISTINCT);
			}
		}
	}
}
