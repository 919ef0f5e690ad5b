/*
 * Empty common parent that every BaseViewActivity view-model class must extend.
 */
package app.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
