// Stand-in for CameraX's UseCase: the base of what can be bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
