/*
 * Loads the country list over REST and filters it locally as the user types. loadCountries submits
 * a request tagged with an event context that start registers, so start must run before the
 * response arrives. CountriesCallback then shows the list and keeps a copy in allCountries.
 * filterCountries does nothing until that copy exists. After that it scans every country, collects
 * matches into two ranked lists, merges and deduplicates them, and shows the result. Country names
 * are taken in Danish or English depending on the current locale.
 */
package com.quamera.betalingsservice.selectcountries.presenter;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.gms.common.internal.Preconditions;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.sms_validation.select_countries.view.CountriesListView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.RequestEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectCountriesPresenterImpl implements SelectCountriesPresenter {

    private CountriesListView view;
    /**
     * Null until the first successful countries response, and filterCountries returns early while
     * it is null.
     */
    private ArrayList<Country> allCountries;
    /**
     * Shared across filter calls. Holds countries matched at their first word or on the whole
     * multi-word name.
     */
    private ArrayList<Country> startsWithMatches = new ArrayList<>();
    /**
     * Holds countries matched only at a later word.
     */
    private ArrayList<Country> wordMatches = new ArrayList<>();
    @Inject
    private EventContextFactory stringResolver;
    @Inject
    private OperationExecutor eventDispatcher;
    @Inject
    private ErrorHelper errorChecker;
    @Inject
    private OperationFactory restOperations;
    @Inject
    private DateUtils appSettings;
    private List<EventContext> observerKeys;
    private Map<EventContext, RequestEventListener> listenersByKey;

    public SelectCountriesPresenterImpl(CountriesListView view) {
        Preconditions.checkNotNull(view, "View cannot be null!");
        this.view = view;
        view.setValue(this);
    }

    /**
     * index is the word position of the match. Position 0 ranks the country ahead of matches on
     * later words.
     */
    private void addMatch(Country country, int index) {
        if (index == 0)
            startsWithMatches.add(country);
        else
            wordMatches.add(country);
    }

    private String countryName(Country country) {
        final String countryName;
        // Only a locale equal to the Danish locale gets the Danish name, and every other locale
        // gets the English name.
        if (appSettings.getDanishLocale().equals(appSettings.getLocale()))
            countryName = country.getCountryNameDa();
        else
            countryName = country.getCountryNameEn();
        return countryName;
    }

    /**
     * Matches on the first word come first, then matches on later words. A country found in both
     * lists keeps its earlier position.
     */
    private ArrayList<Country> mergeMatches(List<Country> starts, List<Country> words) {
        ArrayList<Country> allMatches = new ArrayList<>();
        allMatches.addAll(starts);
        allMatches.addAll(words);
        // removeDuplicates changes allMatches in place, relying on Country's equals and hashCode.
        removeDuplicates(allMatches);
        return allMatches;
    }

    private boolean isMultiWord(String name) {
        // Trims, then splits on single spaces. For example, "united kingdom" counts as multi-word,
        // but " chile " does not.
        return name.trim().split(" ").length > 1;
    }

    private boolean startsWithIgnoreCase(String term, String containingString) {
        // Only the term is trimmed, and lowercasing uses the default locale. An empty term matches
        // every word, so an empty filter lists all countries.
        return containingString.toLowerCase().startsWith(term.toLowerCase().trim());
    }

    // Passes the list through a LinkedHashSet, which eliminates duplicates
    private ArrayList<Country> removeDuplicates(ArrayList<Country> withDuplicates) {
        Set<Country> temp = new LinkedHashSet<>(); // guarantees same order as the ArrayList
        temp.addAll(withDuplicates);
        // Clears and refills the caller's own list, so the returned list is the same object.
        withDuplicates.clear();
        withDuplicates.addAll(temp);
        return withDuplicates;
    }

    private void matchFullName(String term, Country country) {
        // Single-word terms are handled by matchWords alone. A multi-word term is tested against
        // the whole name and, if it matches, counts as a first-position match.
        if (!isMultiWord(term))
            return;
        String countryName = countryName(country);
        if (startsWithIgnoreCase(term, countryName))
            addMatch(country, 0);
    }

    private void matchWords(Country country, String term) {
        String countryName = countryName(country);
        // Every matching word adds the country again. For example, the term "s" on "South Sudan"
        // adds it at index 0 and index 1, and mergeMatches later removes the duplicate.
        String[] names = countryName.split(" ");
        for (int index = 0; index < names.length; index++) {
            String word = names[index];
            if (startsWithIgnoreCase(term, word))
                addMatch(country, index);
        }
    }

    @Override
    public void loadCountries() {
        view.showLoading();
        // CountriesCallback hides the loading indicator shown here, on both success and error.
        eventDispatcher.submit(restOperations.getCountries(stringResolver.createContextFromResource(R.string.event_key_get_supported_countries)));
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public void start() {
        // Must run before the countries response arrives, because onEvent looks its callback up in
        // this map.
        listenersByKey = new HashMap<>();
        listenersByKey.put(stringResolver.createContextFromResource(R.string.event_key_get_supported_countries),
                new CountriesCallback());
        observerKeys = new ArrayList<>(listenersByKey.keySet());
    }

    @Override
    public void onEvent(Event event) {
        // Only the countries key is registered, so an event with any other key finds no callback
        // here.
        RequestEventListener requestEventListener = listenersByKey.get(event.getEventKey());
        if (errorChecker.isErrorEvent(event))
            requestEventListener.onError((ErrorEvent) event);
        else
            requestEventListener.onEvent2(event);
    }

    @Override
    public void filterCountries(String enteredWord) {
        // Before the first countries response there is nothing to filter, and the view keeps what
        // it already shows.
        if (allCountries == null)
            return;
        // Both lists are shared fields, so they must be emptied before each scan, or results from
        // the previous term would remain.
        startsWithMatches.clear();
        wordMatches.clear();
        for (Country country : allCountries) {
            matchWords(country, enteredWord);
            matchFullName(enteredWord, country);
        }
        view.scrollToTop();
        ArrayList<Country> allMatches = mergeMatches(startsWithMatches, wordMatches);
        view.showCountries(allMatches);
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        return true;
    }

    private class CountriesCallback implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            view.hideLoading();
            // Raw cast: the event data must be a PaginatedList of Country, and only its results
            // are used.
            PaginatedList<Country> countries = (PaginatedList) event.getData();
            view.showCountries(new ArrayList<>(countries.getResults()));
            // allCountries holds its own copy of the results, separate from the list handed to the
            // view.
            allCountries = new ArrayList<>(countries.getResults());
        }

        @Override
        public void onError(ErrorEvent error) {
            // allCountries is left unchanged on error, so filtering keeps using any list loaded
            // earlier.
            view.onError(error);
            view.hideLoading();
        }
    }
}
