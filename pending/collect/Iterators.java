/*
 * Static helpers that walk a caller's Iterator with hasNext and next, so every helper taking one
 * advances it, and clear, pollNext, removeAll and removeIf also delete through its remove. any is
 * built on indexOf, getLastOrDefault on getLast, and emptyIterator returns the same shared
 * ArrayItr.EMPTY as emptyListIterator. filter and singletonIterator return new iterator objects;
 * FilterIterator reads from the source only inside a().
 */
package collect;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Iterators {
  @CanIgnoreReturnValue
  public static <T> boolean addAll(Collection<T> addTo, Iterator<? extends T> iterator) {
    c5.l_2.i(addTo);
    c5.l_2.i(iterator);
    // Each add result is ORed in, so the answer is true if any single add changed the collection;
    // adding [1, 1] to an empty set gives true then false, and returns true.
    boolean wasModified = false;
    while (iterator.hasNext()) {
      wasModified |= addTo.add(iterator.next());
    }
    return wasModified;
  }

  public static <T> boolean any(Iterator<T> iterator, c5.m_2<? super T> predicate) {
    return indexOf(iterator, predicate) != -1;
  }

  static void clear(Iterator<?> iterator) {
    c5.l_2.i(iterator);
    // next must come before each remove, so every remaining element is read and then deleted
    // through an iterator that supports remove.
    while (iterator.hasNext()) {
      iterator.next();
      iterator.remove();
    }
  }

  public static boolean contains(Iterator<?> iterator, @NullableDecl Object element) {
    // A null target is matched by identity; otherwise the target's own equals decides, so equals
    // is never invoked on a null receiver.
    if (element == null) {
      while (iterator.hasNext()) {
        if (iterator.next() == null) {
          return true;
        }
      }
    } else {
      while (iterator.hasNext()) {
        if (element.equals(iterator.next())) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2) {
    while (iterator1.hasNext()) {
      if (!iterator2.hasNext()) {
        return false;
      }
      Object o1 = iterator1.next();
      Object o2 = iterator2.next();
      if (!(c5.i_2.a(o1, o2))) {
        return false;
      }
    }
    // Reached once iterator1 is exhausted; a longer iterator2 still fails here, e.g. [1, 2]
    // against [1, 2, 3] leaves 3 unread and returns false.
    return !iterator2.hasNext();
  }

  static <T> v0_2<T> emptyIterator() {
    return emptyListIterator();
  }

  static <T> w0_2<T> emptyListIterator() {
    return (w0_2<T>) ArrayItr.EMPTY;
  }

  static <T> Iterator<T> emptyModifiableIterator() {
    return (Iterator<T>) EmptyIterator.INSTANCE;
  }

  public static <T> v0_2<T> filter(
      final Iterator<T> unfiltered, final c5.m_2<? super T> predicate) {
    c5.l_2.i(unfiltered);
    c5.l_2.i(predicate);
    class FilterIterator extends b_2<T> {
      /**
       * Skips elements the predicate rejects and returns the first one it accepts; once the source
       * runs dry it returns b() instead.
       */
      @Override
      protected T a() {
        while (unfiltered.hasNext()) {
          T element = unfiltered.next();
          if (predicate.apply(element)) {
            return element;
          }
        }
        return b();
      }
    }
    return new FilterIterator();
  }

  public static <T> T find(Iterator<T> iterator, c5.m_2<? super T> predicate) {
    c5.l_2.i(iterator);
    c5.l_2.i(predicate);
    while (iterator.hasNext()) {
      T t = iterator.next();
      if (predicate.apply(t)) {
        return t;
      }
    }
    throw new NoSuchElementException();
  }

  public static <T> T getLast(Iterator<T> iterator) {
    while (true) {
      // next runs before any hasNext check, so an empty iterator fails with whatever its next
      // throws; [a, b, c] returns c after three calls.
      T current = iterator.next();
      if (!iterator.hasNext()) {
        return current;
      }
    }
  }

  @NullableDecl
  public static <T> T getLastOrDefault(Iterator<? extends T> iterator, @NullableDecl T defaultValue) {
    // hasNext is checked first so an empty iterator gives defaultValue instead of reaching
    // getLast's unconditional next.
    return iterator.hasNext() ? getLast(iterator) : defaultValue;
  }

  @NullableDecl
  public static <T> T getNextOrDefault(Iterator<? extends T> iterator, @NullableDecl T defaultValue) {
    return iterator.hasNext() ? iterator.next() : defaultValue;
  }

  public static <T> int indexOf(Iterator<T> iterator, c5.m_2<? super T> predicate) {
    c5.l_2.j(predicate, "predicate");
    // i counts rejected elements, giving a zero-based position: an even-number test on [3, 5, 8]
    // returns 2, and -1 means no match.
    int i = 0;
    while (iterator.hasNext()) {
      T current = iterator.next();
      if (predicate.apply(current)) {
        return i;
      }
      i++;
    }
    return -1;
  }

  @NullableDecl
  static <T> T pollNext(Iterator<T> iterator) {
    if (iterator.hasNext()) {
      T result = iterator.next();
      iterator.remove();
      return result;
    }
    // A null element also yields null, so the result alone does not tell exhaustion apart.
    return null;
  }

  @CanIgnoreReturnValue
  public static boolean removeAll(Iterator<?> removeFrom, Collection<?> elementsToRemove) {
    c5.l_2.i(elementsToRemove);
    boolean result = false;
    while (removeFrom.hasNext()) {
      if (elementsToRemove.contains(removeFrom.next())) {
        removeFrom.remove();
        result = true;
      }
    }
    return result;
  }

  @CanIgnoreReturnValue
  public static <T> boolean removeIf(Iterator<T> removeFrom, c5.m_2<? super T> predicate) {
    c5.l_2.i(predicate);
    boolean modified = false;
    while (removeFrom.hasNext()) {
      if (predicate.apply(removeFrom.next())) {
        removeFrom.remove();
        modified = true;
      }
    }
    return modified;
  }

  public static <T> v0_2<T> singletonIterator(@NullableDecl final T value) {
    return new v0_2<T>() {
      boolean done;

      @Override
      public boolean hasNext() {
        return !done;
      }

      @Override
      public T next() {
        // done flips on the first next, so the single value is returned once and every later next
        // throws.
        if (done) {
          throw new NoSuchElementException();
        }
        done = true;
        return value;
      }
    };
  }

  private enum EmptyIterator implements Iterator<Object> {
    INSTANCE;

    @Override
    public boolean hasNext() {
      return false;
    }

    @Override
    public Object next() {
      throw new NoSuchElementException();
    }

    @Override
    public void remove() {
      i_2.c(false);
    }
  }

  private static final class ArrayItr<T> extends a_2<T> {
    static final w0_2<Object> EMPTY = new ArrayItr<Object>(new Object[0], 0, 0, 0);
    private final T[] elements;
    private final int offset;

    ArrayItr(T[] array, int offset, int count, int pos) {
      super(count, pos);
      this.elements = array;
      this.offset = offset;
    }

    @Override
    protected T a(int index) {
      return elements[offset + index];
    }
  }
}
