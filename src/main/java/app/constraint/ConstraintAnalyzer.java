package app.constraint;

public final class ConstraintAnalyzer extends androidx.constraintlayout.core.widgets.analyzer.a_2 {

    /**
     * Passes null to the superclass and is protected, so only subclasses or this package create
     * it.
     */
    protected ConstraintAnalyzer() {
        super(null);
    }
}
