package app.bridge;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's own screens.
 */
public class BaseActivity extends AppCompatActivity {
}
