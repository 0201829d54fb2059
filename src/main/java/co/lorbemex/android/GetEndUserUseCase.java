/*
 * Runs synchronously: execute reads the end user from the given ApiService and reports through the
 * callback inherited from UseCase. On success the user is wrapped in a GetEndUserResponse.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

/**
 * Reads the signed-in end user from the local store; an unknown user is an error.
 */
public class GetEndUserUseCase extends UseCase<GetEndUserUseCase.GetEndUserParams, GetEndUserUseCase.GetEndUserResponse> {
    public final ApiService storage;

    public GetEndUserUseCase(ApiService storage) {
        this.storage = storage;
    }

    @Override
    public void execute(GetEndUserParams params) {
        EndUser endUser = storage.getEndUser();
        // A null user is the only failure case, and it calls onError with no detail. The params
        // carry nothing and are never read.
        if (endUser != null) {
            callback.onSuccess(new GetEndUserResponse(endUser));
        } else {
            callback.onError();
        }
    }

    public static final class GetEndUserParams implements UseCase.RequestValues {
    }

    public static final class GetEndUserResponse implements UseCase.ResponseValues {
        public final EndUser endUser;

        public GetEndUserResponse(EndUser endUser) {
            this.endUser = endUser;
        }
    }
}
