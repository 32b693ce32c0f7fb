/*
 * Adapts CreateDynamicCorrespondence.mergeDependency to the RxJava BiFunction interface through
 * one shared stateless instance. apply casts its first argument to a property and its second to a
 * dependencies object, merges the property into them, and returns that same dependencies object.
 */
package com.welrorix.tarasolsuite.Activities;

import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;

import io.reactivex.rxjava3.functions.BiFunction;

// Combiner that merges a property into the dependencies and returns the dependencies.
public final class DependencyMerger implements BiFunction {
    public static final DependencyMerger INSTANCE = new DependencyMerger();

    private DependencyMerger() {}

    @Override
    public final Object apply(Object first, Object second) {
        clsPropertyObj propertyObj = (clsPropertyObj) first;
        clsDependencies dependencies = (clsDependencies) second;
        CreateDynamicCorrespondence.mergeDependency(propertyObj, dependencies);
        return dependencies;
    }
}
