/*
 * Answers which algorithms are acceptable on a date by reading every stored policy through
 * DatabaseAccess.getPolicies on each call. getSuitableAlgorithms walks all policies and keeps the
 * algorithms that have at least one evaluation whose validity window covers the date.
 * getValidityEnd and both isAlgorithmSuitable methods first use collectAlgorithmEvaluations to
 * gather the evaluations of algorithms whose OIDs or URIs match the spec and whose parameter
 * ranges accept the spec's values. Window bounds are widened to whole days in the default time
 * zone, and nothing is kept between calls.
 */
package fraunhofer.sit.dssc;

import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.model.DsscAlgorithm;
import fraunhofer.sit.dssc.model.DsscEvaluation;
import fraunhofer.sit.dssc.model.DsscOid;
import fraunhofer.sit.dssc.model.DsscParameter;
import fraunhofer.sit.dssc.model.DsscPolicy;
import fraunhofer.sit.dssc.model.DsscUri;
import fraunhofer.sit.dssc.persistence.DatabaseAccess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DatabaseValidator implements Validator {

	/* (non-Javadoc)
	 * @see fraunhofer.sit.dssc.Validator#getSuitableAlgorithms(java.util.Date)
	 */
	@Override
	public AlgorithmEvaluation[] getSuitableAlgorithms(Date date) throws DsscException {
		LinkedList<AlgorithmEvaluation> result = new LinkedList<AlgorithmEvaluation>();
		
		DsscPolicy[] policies = DatabaseAccess.getPolicies();
		for (DsscPolicy policy : policies) {
			for (DsscAlgorithm algorithm : policy.getAlgorithms()) {
				AlgorithmEvaluation algEval = new AlgorithmEvaluation();
				algEval.setName(algorithm.getName());
				Set<DsscOid> setOids = algorithm.getOids();
				List<String> oids = getOIDs(setOids);
				algEval.setOIDs(oids.toArray(new String[oids.size()]));
				
				Set<DsscUri> setUris = algorithm.getUris();
				List<String> uris = getURIs(setUris);
				algEval.setURIs(uris.toArray(new String[uris.size()]));
				
				for (DsscEvaluation evaluation : algorithm.getEvaluations()) {
					// A null bound is open. The start becomes 00:00:00.000 and is compared
					// strictly, so a date exactly at that midnight fails while any later instant
					// that day passes; the end becomes 23:59:59.999, so the whole end day counts.
					if ((evaluation.getStartValidity() == null || setStartTime(evaluation.getStartValidity()).before(date)) 
							&& (evaluation.getEndValidity() == null || setEndTime(evaluation.getEndValidity()).after(date))) {
						Evaluation eval = new Evaluation();
						if (evaluation.getStartValidity() != null)
							eval.setStart(setStartTime(evaluation.getStartValidity()));
						if (evaluation.getEndValidity() != null)
							eval.setEnd(setEndTime(evaluation.getEndValidity()));
						
						if (evaluation.getParameters() != null) {
							for (DsscParameter paramType : evaluation.getParameters())
								eval.addParameter(new RangeParameter(paramType.getName(), paramType.getMin(), paramType.getMax()));
						}
						algEval.addEvaluation(eval);
					}
				}
				// Algorithms with no evaluation covering the date are left out of the result
				// entirely.
				if (algEval.getEvaluations() != null && !algEval.getEvaluations().isEmpty())
					result.add(algEval);
			}
		}
		
		return result.toArray(new AlgorithmEvaluation[result.size()]);
	}
		
	/* (non-Javadoc)
	 * @see fraunhofer.sit.dssc.Validator#getValidityEnd(fraunhofer.sit.dssc.AlgorithmSpec)
	 */
	@Override
	public Date getValidityEnd(AlgorithmSpec algorithmSpec) throws DsscException {
		// Start dates are not checked here, so evaluations whose windows lie wholly in the past or
		// future still count toward the latest end.
		List<Evaluation> evals = collectAlgorithmEvaluations(algorithmSpec);
		
		if (evals.isEmpty())
			throw new DsscException("Unknown algorithm.");
		
		// The first end seeds the maximum; for example, ends on 2020-12-31 and 2025-06-30 give
		// 2025-06-30 23:59:59.999. Any evaluation with no end makes the result null.
		if (evals.get(0).getEnd() == null)
			return null;
		
		Date end = setEndTime(evals.get(0).getEnd());
		
		for (Evaluation eval : evals) {
			if (eval.getEnd() == null)
				return null;
			
			if (setEndTime(eval.getEnd()).after(end))
				end = setEndTime(eval.getEnd());
		}
				
		return end;
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.dssc.Validator#isAlgorithmSuitable(fraunhofer.sit.dssc.AlgorithmSpec)
	 */
	@Override
	public boolean isAlgorithmSuitable(AlgorithmSpec algorithmSpec) throws DsscException {
		return isAlgorithmSuitable(algorithmSpec, new Date());
	}
	
	/* (non-Javadoc)
	 * @see fraunhofer.sit.dssc.Validator#isAlgorithmSuitable(fraunhofer.sit.dssc.AlgorithmSpec, java.util.Date)
	 */
	@Override
	public boolean isAlgorithmSuitable(AlgorithmSpec algorithmSpec, Date date) throws DsscException {
		// An empty list also results when the identifier matches but the spec's parameters fall
		// outside every evaluation's ranges, so that case is reported as an unknown algorithm too.
		List<Evaluation> evals = collectAlgorithmEvaluations(algorithmSpec);
		
		if (evals.isEmpty())
			throw new DsscException("Unknown algorithm.");
		
		// Returns true as soon as any evaluation's window covers the date, using the same strict
		// whole-day comparison as getSuitableAlgorithms.
		for (Evaluation eval : evals) {
			if (eval.getStart() == null && eval.getEnd() == null) {
				return true;
			} else if (eval.getStart() == null && eval.getEnd() != null) {
				if (setEndTime(eval.getEnd()).after(date))
					return true;
			} else if (eval.getStart() != null && eval.getEnd() == null) {
				if (setStartTime(eval.getStart()).before(date))
					return true;
			} else if (eval.getStart() != null && eval.getEnd() != null) {
				if (setStartTime(eval.getStart()).before(date) && setEndTime(eval.getEnd()).after(date))
					return true;
			}
		}
		return false;
	}
	
	private List<Evaluation> collectAlgorithmEvaluations(AlgorithmSpec algorithmSpec) {
		List<Evaluation> result = new ArrayList<Evaluation>();
		
		DsscPolicy[] policies = DatabaseAccess.getPolicies();
		for (DsscPolicy policy : policies) {
			for (DsscAlgorithm algorithm : policy.getAlgorithms()) {
				// One shared OID or URI is enough to match, and either identifier list in the spec
				// may be null.
				boolean correctIdentifier = false;
				List<String> oids = getOIDs(algorithm.getOids());
				List<String> uris = getURIs(algorithm.getUris());
				
				if (algorithmSpec.getOIDs() != null) {
					for (String oid : algorithmSpec.getOIDs()) {
						if (oids.contains(oid)) {
							correctIdentifier = true;
							break;
						}
					}
				}
				if (algorithmSpec.getURIs() != null) {
					for (String uri : algorithmSpec.getURIs()) {
						if (uris.contains(uri)) {
							correctIdentifier = true;
							break;
						}
					}
				}
				if (correctIdentifier) {
					for (DsscEvaluation evaluation : algorithm.getEvaluations()) {
						// Every range of the evaluation must hold, with inclusive bounds and a
						// null min or max left open. For example, with min 2048, a value of 1024
						// fails and 2048 passes. A named parameter missing from the spec fails,
						// spec parameters not named here are ignored, and an evaluation without
						// parameters always matches.
						boolean correctParams = true;
						if (evaluation.getParameters() != null) {
							for (DsscParameter param : evaluation.getParameters()) {
								String name = param.getName();
								Integer value = algorithmSpec.getParameter(name);
								if (value != null) {
									Integer minValue = param.getMin();
									Integer maxValue = param.getMax();
									if (minValue != null) {
										if (value < minValue)
											correctParams = false;
									}
									if (maxValue != null) {
										if (value > maxValue)
											correctParams = false;
									}
								} else {
									correctParams = false;
								}
							}
						}
						
						if (correctParams) {
							Evaluation eval = new Evaluation();
							if (evaluation.getStartValidity() != null)
								eval.setStart(setStartTime(evaluation.getStartValidity()));
							if (evaluation.getEndValidity() != null)
								eval.setEnd(setEndTime(evaluation.getEndValidity()));
							
							if (evaluation.getParameters() != null) {
								for (DsscParameter param : evaluation.getParameters())
									eval.addParameter(new RangeParameter(param.getName(), param.getMin(), param.getMax()));
							}
							result.add(eval);
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Flattens the identifiers into a list so contains can compare plain strings.
	 */
	private List<String> getOIDs(Set<DsscOid> setOids) {
		List<String> oids = new ArrayList<String>();
		for (DsscOid oid : setOids) {
			oids.add(oid.getOid());
		}
		return oids;
	}
	
	private List<String> getURIs(Set<DsscUri> setUris) {
		List<String> uris = new ArrayList<String>();
		for (DsscUri uri : setUris) {
			uris.add(uri.getUri());
		}
		return uris;
	}
	
	/**
	 * Returns a new Date at the last millisecond of d's calendar day in the default time zone,
	 * leaving d unchanged.
	 */
	private Date setEndTime(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}
	
	/**
	 * Returns a new Date at midnight starting d's calendar day in the default time zone.
	 */
	private Date setStartTime(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
}
