package standin;

import org.robolectric.annotation.GraphicsMode;

/**
 * AppHost with real drawing, for stubs/run-app --screenshot (x86 only: the native graphics
 * library has no Arm build).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHostScreenshot extends AppHost {
}
