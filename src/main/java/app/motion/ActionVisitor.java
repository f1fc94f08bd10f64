/*
 * Single-method callback that receives one Action per call.
 */
package app.motion;

public interface ActionVisitor {
    void visit(Action action);
}
