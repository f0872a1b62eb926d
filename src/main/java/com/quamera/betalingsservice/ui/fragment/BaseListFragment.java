/*
 * Base class for list screens built on a RoboGuice list fragment. It inflates the layout each
 * subclass supplies, takes a toolbar callback from the host activity and hands injected helpers to
 * subclasses. When the fragment attaches, the host activity is cast to EntityCallback, so
 * updateToolbar can pass it the entity built by create. Subclasses can override create to change
 * that entity. Errors go from handleError through ErrorHelper's message text into a simple dialog
 * shown on the fragment manager. Read operations are submitted to the injected OperationExecutor,
 * and back presses are handed to the injected BackStackPopper.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.utility.fragment.FragmentViewLoader;
import com.quamera.betalingsservice.operation.read.ReadDataOperation;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.BackStackPopper;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.utils.MenuPopulator;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.SessionManager;

import roboguice.fragment.provided.RoboListFragment;

public abstract class BaseListFragment extends RoboListFragment
        implements BackPressListener,
        EntityFactory, MenuPopulator {

    private static final String TAG_ERROR_DIALOG = "errorDialog";

    @Inject
    private BackStackPopper errorDialogHelper;
    @Inject
    private ModelEntityFactory toolbarProvider;
    @Inject
    private ErrorHelper errorMessages;
    @Inject
    private DialogFactory ErrorDialogHelper;
    @Inject
    private ResourceHelper repository;
    @Inject
    private OperationExecutor readDataRunner;
    @Inject
    private OperationFactory restOperations;
    @Inject
    private ListViewAdapterFactory adapterFactory;
    @Inject
    private SessionManager preferenceStore;
    @Inject
    private DialogMessageFactory modelFactory;

    /**
     * Host activity seen as EntityCallback, set in attachToolbarController. It stays null when the
     * host does not implement the interface, and updateToolbar then does nothing.
     */
    private EntityCallback toolbarController;

    @Override
    public void populateMenu(Menu menu) {
        // Clears every item, so a list screen shows no menu entries unless a subclass overrides
        // this.
        menu.clear();
    }

    @Override
    public boolean onBackPressed() {

        // The boolean from the popper is returned unchanged. Whether the press counts as handled
        // is decided against the child fragment manager, not the activity's manager.
        return errorDialogHelper.popBackStack(getChildFragmentManager());
    }

    protected void updateToolbar() {
        if (toolbarController != null) {
            // create is called with the injected factory, so a subclass override of create decides
            // which entity the toolbar receives.
            toolbarController.onEntity(create(toolbarProvider));
        }
    }

    protected EventContext createEventContext(String key) {
        // Each context combines the caller's key with the value from
        // SessionManager.debtorDatabase().
        return new EventContext(key, preferenceStore.debtorDatabase());
    }

    protected void showFragment(String errorMessage, DialogFactory dialogProvider) {

        // The text becomes a dialog message, the given factory wraps it in a simple dialog, and
        // loadFragmentView shows that dialog.
        loadFragmentView(dialogProvider.simpleDialog(modelFactory.dialogMessageFromText(errorMessage)));

    }

    public ListViewAdapterFactory getAdapterFactory() {

        return adapterFactory;
    }

    protected ResourceHelper getRepository() {

        return repository;
    }

    protected OperationFactory getRestOperations() {

        return restOperations;
    }

    public ErrorHelper getErrorMessages() {

        return errorMessages;
    }

    public void handleError(ErrorEvent errorEvent) {

        // The dialog source here is the injected DialogFactory held in the field named
        // ErrorDialogHelper.
        showFragment(errorMessages.getEventErrorMessage(errorEvent), ErrorDialogHelper);
    }

    protected void attachToolbarController() {
        try {
            // If the host does not implement EntityCallback, the cast throws. The exception is
            // logged and toolbarController keeps its previous value.
            toolbarController = (EntityCallback) getActivity();
        } catch (ClassCastException e) {
            Log.e("Kim","Exception Thrown ", e);
        }
    }

    public void loadFragmentView(FragmentViewLoader modelLoader) {
        // Uses getFragmentManager rather than the child manager, so the loaded view goes onto the
        // host's fragment stack.
        modelLoader.loadView(getFragmentManager());
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Both onAttach overloads call this, so the callback is set whichever overload the
        // platform invokes.
        attachToolbarController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent and not attached. The container argument is unused, so the
        // layout params of the XML root are not resolved against it.
        View rootView = inflater.inflate(getLayoutId(), null, false);

        return rootView;
    }

    /**
     * Layout resource that onCreateView inflates; each subclass supplies its own.
     */
    protected abstract int getLayoutId();

    /**
     * Shows the progress indicator of the layout, as BaseFragment does. Before the view exists,
     * and for layouts without a progressContainer, nothing is shown.
     */
    protected void showLoading() {
        View progressContainer = getView() == null ? null : getView().findViewById(R.id.progressContainer);
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ListFragment's own version needs its built-in layout and throws for the custom layouts of
     * these screens: here the layout's progressContainer is hidden when the list is shown.
     */
    @Override
    public void setListShown(boolean shown) {
        View progressContainer = getView() == null ? null : getView().findViewById(R.id.progressContainer);
        if (progressContainer != null) {
            progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Declared final, so every subclass submits read operations through this same injected
     * executor.
     */
    protected final void runReadOperation(ReadDataOperation operation) {

        readDataRunner.submit(operation);
    }

    @Override
    public IconTextItem create(ModelEntityFactory toolbarProvider) {

        // Default toolbar entity: the app name with false as the second argument. BillsFragment
        // overrides this with its own title and true.
        return toolbarProvider.createEntityFromResource(R.string.app_name, false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Second attach path, mirroring the Activity overload above.
        attachToolbarController();
    }

}
