package net.sysaza.generationrules.buildercontracts.interfaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.sysaza.generationrules.buildercontracts.NestedLogicAction;
import net.sysaza.generationrules.buildercontracts.actioncontracts.LBActionContractBase;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Logic block elements implementing this interface are capable of containing nested Actions.
 */
public interface ContainsNestedActions {

    /**
     * The list of actions called directly from an Action implementing this interface.
     *
     * @return the list of actions called directly
     */
    @NonNull
    List<NestedLogicAction> calledActions();

    /**
     * Concatenates the lists in argument order and skips null lists. The result is unmodifiable,
     * and a null element inside a list makes collect throw.
     */
    @SafeVarargs
    static @NonNull List<NestedLogicAction> combineLists(List<NestedLogicAction>... actionLists) {
        return Arrays.stream(actionLists)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Performs a pre-order traversal of the action hierarchy, returning a list of all actions called
     * directly or indirectly by an action implementing this interface.
     *
     * @return The list of all actions called directly or indirectly
     */
    static @NonNull List<LBActionContractBase> flattenActionHierarchy(@Nullable Collection<NestedLogicAction> actions) {
        // This predicate accepts every action, so the whole tree is returned.
        Predicate<LBActionContractBase> allActions = action -> true;
        return flattenActionHierarchy(actions, allActions);
    }

    /**
     * Pre-order: each accepted action comes before the actions it calls. An action that fails the
     * predicate is dropped with its whole subtree, even where nested actions would pass. Nothing
     * is deduplicated, so an action reached twice appears twice.
     */
    static @NonNull List<LBActionContractBase> flattenActionHierarchy(@Nullable Collection<NestedLogicAction> actions, Predicate<LBActionContractBase> predicate) {
        if (actions == null) {
            return Collections.emptyList();
        }
        List<LBActionContractBase> flattenedActionList = new ArrayList<>();
        actions.stream()
               .map(NestedLogicAction::getAction)
               .forEach(action -> {
                   if (predicate.test(action)) {
                       flattenedActionList.add(action);
                       if (action instanceof ContainsNestedActions containsNestedActions) {
                           flattenedActionList.addAll(flattenActionHierarchy(containsNestedActions.calledActions(), predicate));
                       }
                   }
               });
        return flattenedActionList;
    }

    static @NonNull List<LBActionContractBase> stripLogicInstance(@Nullable Collection<NestedLogicAction> actions) {
        if (actions == null) {
            return Collections.emptyList();
        }
        // Only direct actions are returned. Unlike flattenActionHierarchy, nested actions are not
        // included.
        return actions.stream().map(NestedLogicAction::getAction).collect(Collectors.toUnmodifiableList());
    }
}
