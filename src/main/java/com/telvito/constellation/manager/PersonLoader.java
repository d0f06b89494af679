package com.telvito.constellation.manager;

import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;

import java.util.ArrayList;

/**
 * The birthdays the signed-in user keeps on the server: adds one (also to the local list) and
 * loads one by its uuid.
 */
public class PersonLoader {

    public interface Callback {
        void onStart();

        /** errorList: the people that could not be added, none when the add went through. */
        void onSuccess(ArrayList<String> errorList);

        void onError(ApiException e);
    }

    public interface PersonLoadCallback {
        void onStart();

        void onLoaded(Person person);

        void onError(ApiException e);
    }

    private static PersonLoader instance;

    public static synchronized PersonLoader getInstance() {
        if (instance == null) {
            instance = new PersonLoader();
        }
        return instance;
    }

    /**
     * Adds the person on the server, then the person as the server keeps it (with its uuid) to
     * the local list; BirthDao.refresh() shows it.
     */
    public void addPerson(Person person, final Callback callback) {
        ApiClient.addPerson(person, new ApiCallback<Person>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(int code, Person added) {
                BirthDao.getInstance().insert(added);
                callback.onSuccess(new ArrayList<String>());
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }
        });
    }

    /** Loads the kept person of the uuid from the server. */
    public void load(String uuid, final PersonLoadCallback callback) {
        ApiClient.getPerson(uuid, new ApiCallback<Person>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(int code, Person person) {
                callback.onLoaded(person);
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }
        });
    }
}
