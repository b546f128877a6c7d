package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the plain screens (no presenter, no themed toolbar frame).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
