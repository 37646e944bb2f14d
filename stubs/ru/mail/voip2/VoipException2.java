package ru.mail.voip2;

/** Stand-in for the call engine's errors (the maker's engine, not served): the engine can't be made. */
public final class VoipException2 {
    public static class CreateError extends Voip2.VoipException {
        public CreateError(String message) {
            super(message);
        }
    }
}
