/*
 * Subclasses ConstraintLayout's BasicMeasure, constructing it with a null argument.
 */
package app.constraint;

public final class ConstraintAnalyzer extends androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure {

    protected ConstraintAnalyzer() {
        super(null);
    }
}
