/*
 * Maps each logic action to a fixed ID string and back again. getActionID gives the string stored
 * for a constant. getActionName scans all constants in declaration order and returns the first one
 * whose string equals the input, ignoring case. Constant names play no part in lookup, so changing
 * an ID string changes which inputs resolve to that constant, while renaming a constant does not.
 * A lookup with no match throws rather than returning null.
 */
package net.sysaza.generationrules.main;

import java.util.Objects;

import net.sysaza.generationrules.actiontype.exception.LBGenerationRuntimeException;
import net.sysaza.utilities.data.NwDataEnumValueFrom;
import net.sysaza.utilities.data.NwDataEnumValueOf;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public enum LogicActionID {
    // Start UUID special cases
    MissingGuid(""),
    /**
     * MissingGuid and DefaultLeaf carry the same ID, so a lookup matching it always returns
     * MissingGuid, which comes first in the scan.
     */
    DefaultLeaf(""),
    // End UUID special cases
    AddAllMessages("d355a3f8-0047-11ec-b4a3-0ad12ec45ce5"),
    AddNotifyUser("48e8f168-3d0c-11e8-97b8-0657f54c5f30"),
    AddToSubtableRecord("87e9dc9a-af7e-11e7-a3bd-0657f54c5f30"),
    AssertMessage("813a6c40-24c4-11e9-987a-024748a877aa"),
    AssertRecord("0a2f30fc-e146-11e8-9865-024748a877aa"),
    AssignValue("583efbfc-50a6-4a24-be55-196a70274391"),
    AutoNumber("444e0b60-96b2-11e9-bc10-02cd6ed9bd56"),
    BuildDateEventCriteria("af0abdde-a10d-11ea-bac8-02cd6ed9bd56"),
    BuildDynamicExpression("0f08cbc6-183e-11ea-aa40-06e388651251"),
    BuildDynamicSort("75487bbc-7efc-11ec-9964-0ad12ec45ce5"),
    BulkUpdate("a5fe3628-5d77-11ea-8024-02cd6ed9bd56"),
    CallExternalEndpoint("88e4005e-f8ba-11e8-8d5e-024748a877aa"),
    CallLogicBlock("58b5b824-cf07-662a-4c06-21db70274391"),
    CallLogicBlockDynamic("c76c42d4-ac9f-11e9-9486-02cd6ed9bd56"),
    CallLogicBlockDynamicV2("f0bcb8f0-ff6b-11eb-bf42-0ad12ec45ce5"),
    CallLogicBlockV2("57dd3c12-fedb-11eb-9666-0ad12ec45ce5"),
    ClearContextTable("87650e88-6db1-11e8-8443-024748a877aa"),
    ClearMessage("97a2e112-6b27-11e8-8eb2-024748a877aa"),
    ClearSubtable("ee0f8fb6-b018-11e7-98e0-0657f54c5f30"),
    ClearTempTableSchema("e04d9f84-a30d-11e7-a43c-0657f54c5f30"),
    Comment("aa3b5a8c-05cb-11e8-9406-0657f54c5f30"),
    ConcatenateText("583c6450-6bec-4318-84b1-bc1270274391"),
    Conditional("58332683-981f-5503-3b7d-870070274391"),
    ConvertCurrency("16c5805a-30af-11ea-9fef-06e388651251"),
    ConvertToText("27d1d702-ad32-11e7-a25f-0657f54c5f30"),
    ConvertToTimeZone("c080d1e0-fa36-11e8-a919-024748a877aa"),
    CopyAttachments("a98999a4-0367-11eb-addf-126df7b964d1"),
    CreateHDStructure("c2638048-89cf-11e8-b4af-024748a877aa"),
    CreateInterpolatedMessage("b3620880-464b-11ec-bc25-0ad12ec45ce5"),
    CreateMessage("df79b8b0-09c3-11ec-9208-0ad12ec45ce5"),
    CreateTempTableSchema("58efcff3-3031-fa2b-5c11-fd3770274391"),
    CustomizeLB("745debc6-03a1-11e9-bed6-024748a877aa"),
    DateMath("58a321af-55e6-ad33-8074-e90070274391"),
    DateTimeComposition("bc02f424-297d-11e9-b565-024748a877aa"),
    DateTimeDecomposition("a53c143c-297d-11e9-bd58-024748a877aa"),
    DateTimeMath("bbb36868-ccc2-11e8-9b96-024748a877aa"),
    Delete("583c6594-6bec-4318-84b1-bc1370274391"),
    DeleteFromContextTable("da9866e0-6da7-11e8-96de-024748a877aa"),
    DeleteFromSubtable("a0a79136-bd85-11e7-8a3a-0657f54c5f30"),
    DisableFields("583efa12-50a6-4a24-be55-196670274391"),
    Divide("58489732-8f1b-4932-a8ca-488170274391"),
    EnableFields("583efa39-50a6-4a24-be55-196770274391"),
    ExecuteReport("84c14c8a-44ef-11e9-9cd8-06a42ed6eba0"),
    ExitLoop("584977a5-9628-4309-71fd-1b4470274391"),
    FetchCube("7d786b5c-d2e1-11eb-a085-0ad12ec45ce5"),
    FetchWithLock("b55bb3e0-5dc7-11e8-aa6b-024748a877aa"),
    FetchDistinct("d2a884aa-b884-11e9-ba04-02cd6ed9bd56"),
    FetchOriginalRecord("b0c6804c-da55-11e9-8f54-06e388651251"),
    FindBusySlots("0ad73100-1290-11e9-8ab3-024748a877aa"),
    FindDate("fa9f7544-9aa2-11ea-9b73-02cd6ed9bd56"),
    FindFreeSlot("81ccd8a2-ff10-11e8-b717-024748a877aa"),
    HideFields("582f423c-d682-abb0-ad75-045270274391"),
    HighlightFields("5849760f-9628-4309-71fd-1b4370274391"),
    Insert("586c23e1-d7b7-1b2e-e43d-d04770274391"),
    InsertToContextTable("62be94e4-6dae-11e8-92e1-024748a877aa"),
    InterruptWithError("b1c6bb76-0b43-11ec-89aa-0ad12ec45ce5"),
    InterruptWithInterpolatedError("7fadf5de-464c-11ec-a43b-0ad12ec45ce5"),
    LogMessage("1dfb3906-4646-11ec-98cd-0ad12ec45ce5"),
    Loop("583efa5b-50a6-4a24-be55-196870274391"),
    LoopMessageList("b0c8840c-004e-11ec-8ff8-0ad12ec45ce5"),
    LoopMultiSelect("c6bf0022-af69-11e7-9a79-0657f54c5f30"),
    LoopTempList("58fe7db3-4be0-3067-680b-d50f70274391"),
    MathExpression("6b2744b6-b64d-11ea-95ea-02cd6ed9bd56"),
    Minus("584893e7-8f1b-4932-a8ca-487870274391"),
    Multiply("58488e52-8f1b-4932-a8ca-486f70274391"),
    NextbotAction("583ef5c9-50a6-4a24-be55-196570274391"),
    Query("585861a1-4be0-3043-658c-485070274391"),
    QueryContextTable("dea2c928-6d8f-11e8-bcfa-024748a877aa"),
    QueryDataTable("1082f214-70b1-11e8-ad3b-024748a877aa"),
    QueryHeaderDetail("58b59adb-cf07-662a-4c06-21d870274391"),
    QueryMessages("e5151f30-6b24-11e8-9751-024748a877aa"),
    QueryPlannerEntities("66208968-6f4c-11e8-8788-024748a877aa"),
    QuerySchemaLookup("5908ace1-4be0-3051-6a08-b01170274391"),
    QuerySubTable("eb462f9e-a9d6-11e7-975e-0657f54c5f30"),
    QueueBackgroundLB("2f54a39e-67b4-11ea-a74a-02cd6ed9bd56"),
    QueueCompensatingTransaction("8f3360a2-a45a-11e9-a5c7-02cd6ed9bd56"),
    QueueEvent("fe4afab6-3c87-11ea-84a1-02cd6ed9bd56"),
    QueueWorkflowStateChange("3fe31aca-d885-11e8-9821-024748a877aa"),
    RandomNumber("c68a78fa-64a4-11ea-a178-02cd6ed9bd56"),
    RefreshDisplay("3f711820-fba0-11e7-93ac-0657f54c5f30"),
    RemoveCompensatingTransaction("6027a252-a45d-11e9-ae61-02cd6ed9bd56"),
    RethrowError("1dab46ac-2895-11e9-aa6c-024748a877aa"),
    RetrieveModuleSettings("563e411a-4c4e-11e7-8645-02dfdb058eec"),
    Round("06e54004-4396-11ea-b021-02cd6ed9bd56"),
    SaveHD("54864fb6-f496-11e7-bbe6-0657f54c5f30"),
    SetError("583efaf1-50a6-4a24-be55-196970274391"),
    SetMessage("ee0dfb42-26ec-11e8-b786-0657f54c5f30"),
    SetWarning("58829489-d7b7-1b12-78d3-6b6270274391"),
    ShowFields("582f4240-d682-abb0-ad75-045370274391"),
    StringOperations("4155cd18-53b9-11e8-b2eb-024748a877aa"),
    Sum("5818bcd8-c4c8-6a55-b62c-b6ce70274391"),
    SystemLibraryCall("58924db9-d7b7-1b2a-98c3-858270274391"),
    TestLogicBlock("f5b42880-d85d-11e8-b8df-024748a877aa"),
    TestLogicBlockV2("55dbce24-004d-11ec-b97d-0ad12ec45ce5"),
    TreeTraverse("62cacab8-7253-11e7-a864-02dfdb058eec"),
    Update("58210031-1895-4e34-1c54-5d8170274391"),
    UpdateJobStatus("13d812d4-a7e1-11e8-92bf-024748a877aa"),
    UpdateReturnValue("d9d3d8e6-73df-11e8-ad52-024748a877aa"),
    /**
     * A new constant needs an ID that no other constant uses, or the one earlier in the list will
     * shadow it in getActionName.
     */
    UpdateScore("53cfdde8-69c7-11e8-ab99-024748a877aa");

    /**
     * Set once in the constructor and never changed, so getActionID returns the same string for
     * the whole life of the constant.
     */
    private final String logicActionIdValue;

    LogicActionID(@NonNull final String logicActionIdIn) {
        logicActionIdValue = logicActionIdIn;
    }

    @NwDataEnumValueFrom
    public final @NonNull String getActionID() {
        return logicActionIdValue;
    }

    @NwDataEnumValueOf
    public static @NonNull LogicActionID getActionName(@Nullable final String actionId) {
        // A null argument is compared as an empty string, and this replaced value is also what the
        // exception reports.
        final String actionIdOrEmpty = Objects.requireNonNullElse(actionId, "");

        // values() returns a fresh copy of the constant array on each call. The scan is linear and
        // stops at the first match.
        for (LogicActionID temp : LogicActionID.values()) {
            // equalsIgnoreCase lets an upper-case form of an ID match as well:
            // "D355A3F8-0047-11EC-B4A3-0AD12EC45CE5" gives AddAllMessages.
            if (temp.getActionID().equalsIgnoreCase(actionIdOrEmpty)) {
                return temp;
            }
        }

        // Reached only when no constant matches, so the method never returns null. Callers get
        // LBGenerationRuntimeException with code INVALID_ACTION_ID instead.
        throw new LBGenerationRuntimeException(LBGenerationRuntimeException.ErrorCode.INVALID_ACTION_ID, actionIdOrEmpty);
    }
}
